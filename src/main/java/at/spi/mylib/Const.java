/*
 * Declares distinct integer codes as static constants of a final class, so every part of the
 * program refers to the same values. All sixteen values differ from one another. Some names end in
 * REQUEST and some do not.
 */
package at.spi.mylib;

public final class Const {
    public final static int GET_PUNKTEEINGABE_REQUEST = 6;
    public final static int GET_PUNKTE_REQUEST = 7;
    public final static int GET_SPIELCONFIG_REQUEST = 8;
    public final static int GET_USERLIST_REQUEST = 9;
    public final static int GET_SELECTUSER_REQUEST = 10;
    public final static int GET_USERTEAM_REQUEST = 11;
    public final static int GET_SETTING_REQUEST = 12;
    public final static int GET_JASSLIST_REQUEST = 13;

    /**
     * The codes do not follow declaration order: this one is 20, while the pair after it uses 15
     * and 16. Any new code must stay distinct from all values here.
     */
    public final static int GET_STARTJASS_REQUEST= 20;

    public final static int GET_USERFOTO_REQUEST= 15;
    public final static int GET_USERFOTO_CROPPED = 16;

    public final static int GET_SPRACHTEXT_REQUEST= 100;

    public static final int GET_STEIGERER3 = 30;
    public static final int GET_STEIGERER5 = 32;

    public static final int GET_SCHIEBER4 = 35;
    public static final int GET_SCHIEBER6 = 36;
}
