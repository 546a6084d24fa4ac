package cn.pririlio.app.entity;

import java.io.Serializable;

/**
 * reqdata of the endpoints that only report success; the answer object carries nothing read.
 */
public class EntityString implements Serializable {
}
