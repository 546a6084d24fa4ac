package cn.pririlio.app.aiface.model;

/**
 * Licence of the face SDK: the id issued for this app and the licence file shipped in assets.
 */
public class Config {

    public static String licenseID = "pririlio-face-android";

    public static String licenseFileName = "idl-license.face-android";
}
