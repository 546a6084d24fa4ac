// Stand-in for the Baidu face SDK's LivenessTypeEnum: the actions a liveness check may ask for.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadLeft, HeadRight, HeadLeftOrRight, HeadUp, HeadDown
}
