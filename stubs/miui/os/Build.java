package miui.os;

/**
 * Stand-in for the ROM SDK's miui.os.Build. This stand-in is the ROM's domestic (China) build, the
 * one the app's engines and its Tencent variant are made for, so it is not the international build.
 */
public class Build {

    public static final boolean IS_INTERNATIONAL_BUILD = false;
}
