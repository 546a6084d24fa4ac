package cn.pririlio.app.entity.hotel;

import java.io.Serializable;

/**
 * One entry of the points / cashback feed (MainService.getMainFanJiFenList); no screen reads its fields.
 */
public class JiFenFanXianItem implements Serializable {
}
