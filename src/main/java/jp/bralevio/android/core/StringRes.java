package jp.bralevio.android.core;

// Raw resource ids of the core module's strings.
public final class StringRes {

    /* uppers */
    public static final int resourceUpperA = 2131755132;
    /**
     * Every value here is a compile-time constant, so javac copies it into each class that reads
     * it, and changing a number needs those callers rebuilt too. That also makes them legal switch
     * case labels, and no two values repeat, so any of them can share one switch. Across the class
     * the values keep one order. The bare letters come first, then digits 0 to 7. Within each of
     * those levels all lower ids come before all upper ids, and each case rises from A to Z.
     */
    public static final int resourceUpperA0 = 2131755198;
    /**
     * The order means the last id of one level sits just below the first of the next. For example,
     * resourceUpperZ0 = 2131755229 is one below resourceLowerA1 = 2131755230, and resourceLowerZ1
     * = 2131755258 is one below resourceUpperA1 = 2131755259.
     */
    public static final int resourceUpperA1 = 2131755259;
    public static final int resourceUpperA2 = 2131755313;
    public static final int resourceUpperA3 = 2131755374;
    public static final int resourceUpperA4 = 2131755448;
    public static final int resourceUpperA5 = 2131755506;
    public static final int resourceUpperA6 = 2131755597;
    public static final int resourceUpperA7 = 2131755681;
    /**
     * resourceUpperA and resourceUpperB happen to be one apart (2131755132, 2131755133), but that
     * spacing does not hold throughout. Always read an id from its own constant, never from a
     * neighbour plus an offset.
     */
    public static final int resourceUpperB = 2131755133;
    public static final int resourceUpperB0 = 2131755200;
    public static final int resourceUpperB1 = 2131755262;
    public static final int resourceUpperB2 = 2131755317;
    public static final int resourceUpperB3 = 2131755377;
    public static final int resourceUpperB4 = 2131755449;
    public static final int resourceUpperB5 = 2131755507;
    public static final int resourceUpperB6 = 2131755598;
    public static final int resourceUpperB7 = 2131755682;
    public static final int resourceUpperC = 2131755134;
    public static final int resourceUpperC0 = 2131755201;
    public static final int resourceUpperC1 = 2131755263;
    public static final int resourceUpperC2 = 2131755318;
    public static final int resourceUpperC3 = 2131755378;
    public static final int resourceUpperC4 = 2131755450;
    public static final int resourceUpperC5 = 2131755508;
    public static final int resourceUpperC6 = 2131755599;
    public static final int resourceUpperC7 = 2131755683;
    public static final int resourceUpperD = 2131755135;
    public static final int resourceUpperD0 = 2131755202;
    public static final int resourceUpperD1 = 2131755264;
    public static final int resourceUpperD2 = 2131755319;
    public static final int resourceUpperD3 = 2131755379;
    public static final int resourceUpperD4 = 2131755451;
    /**
     * Gaps occur inside a level. resourceUpperC5 = 2131755508 and resourceUpperD5 = 2131755511 are
     * three apart.
     */
    public static final int resourceUpperD5 = 2131755511;
    public static final int resourceUpperD6 = 2131755600;
    public static final int resourceUpperD7 = 2131755684;
    public static final int resourceUpperE = 2131755136;
    public static final int resourceUpperE0 = 2131755203;
    public static final int resourceUpperE1 = 2131755265;
    public static final int resourceUpperE2 = 2131755320;
    public static final int resourceUpperE3 = 2131755380;
    public static final int resourceUpperE4 = 2131755452;
    public static final int resourceUpperE5 = 2131755512;
    public static final int resourceUpperE6 = 2131755601;
    public static final int resourceUpperE7 = 2131755686;
    public static final int resourceUpperF = 2131755137;
    public static final int resourceUpperF0 = 2131755204;
    public static final int resourceUpperF1 = 2131755266;
    public static final int resourceUpperF2 = 2131755321;
    public static final int resourceUpperF3 = 2131755381;
    public static final int resourceUpperF4 = 2131755453;
    public static final int resourceUpperF5 = 2131755513;
    public static final int resourceUpperF6 = 2131755602;
    public static final int resourceUpperF7 = 2131755689;
    public static final int resourceUpperG = 2131755138;
    public static final int resourceUpperG0 = 2131755205;
    public static final int resourceUpperG1 = 2131755267;
    public static final int resourceUpperG2 = 2131755322;
    public static final int resourceUpperG3 = 2131755382;
    public static final int resourceUpperG4 = 2131755454;
    public static final int resourceUpperG5 = 2131755514;
    public static final int resourceUpperG6 = 2131755603;
    public static final int resourceUpperG7 = 2131755692;
    public static final int resourceUpperH = 2131755139;
    public static final int resourceUpperH0 = 2131755208;
    public static final int resourceUpperH1 = 2131755268;
    public static final int resourceUpperH2 = 2131755323;
    public static final int resourceUpperH3 = 2131755383;
    public static final int resourceUpperH4 = 2131755455;
    public static final int resourceUpperH5 = 2131755515;
    public static final int resourceUpperH6 = 2131755604;
    public static final int resourceUpperH7 = 2131755693;
    /**
     * resourceUpperH = 2131755139 and resourceUpperI = 2131755141 skip one value. Letter order
     * holds, but the distance between letters is not the distance between ids.
     */
    public static final int resourceUpperI = 2131755141;
    public static final int resourceUpperI0 = 2131755209;
    public static final int resourceUpperI1 = 2131755269;
    public static final int resourceUpperI2 = 2131755324;
    /**
     * resourceUpperH3 = 2131755383 and resourceUpperI3 = 2131755386 are three apart, so level 3 is
     * not evenly spaced either.
     */
    public static final int resourceUpperI3 = 2131755386;
    public static final int resourceUpperI4 = 2131755456;
    public static final int resourceUpperI5 = 2131755516;
    public static final int resourceUpperI6 = 2131755605;
    public static final int resourceUpperI7 = 2131755694;
    public static final int resourceUpperJ = 2131755142;
    public static final int resourceUpperJ0 = 2131755210;
    public static final int resourceUpperJ1 = 2131755270;
    public static final int resourceUpperJ2 = 2131755325;
    public static final int resourceUpperJ3 = 2131755387;
    public static final int resourceUpperJ4 = 2131755457;
    public static final int resourceUpperJ5 = 2131755517;
    public static final int resourceUpperJ6 = 2131755606;
    public static final int resourceUpperJ7 = 2131755695;
    public static final int resourceUpperK = 2131755143;
    public static final int resourceUpperK0 = 2131755211;
    public static final int resourceUpperK1 = 2131755271;
    public static final int resourceUpperK2 = 2131755326;
    public static final int resourceUpperK3 = 2131755392;
    public static final int resourceUpperK4 = 2131755458;
    public static final int resourceUpperK5 = 2131755518;
    public static final int resourceUpperK6 = 2131755607;
    /**
     * The digit-7 uppers are spread the widest. resourceUpperJ7 = 2131755695 to resourceUpperK7 =
     * 2131755707 is a step of 12. From A7 (2131755681) to T7 (2131755734) the span is 53 values
     * for only 20 constants.
     */
    public static final int resourceUpperK7 = 2131755707;
    public static final int resourceUpperL = 2131755144;
    public static final int resourceUpperL0 = 2131755214;
    public static final int resourceUpperL1 = 2131755272;
    public static final int resourceUpperL2 = 2131755327;
    public static final int resourceUpperL3 = 2131755393;
    public static final int resourceUpperL4 = 2131755464;
    public static final int resourceUpperL5 = 2131755519;
    public static final int resourceUpperL6 = 2131755608;
    public static final int resourceUpperL7 = 2131755708;
    public static final int resourceUpperM = 2131755145;
    public static final int resourceUpperM0 = 2131755215;
    public static final int resourceUpperM1 = 2131755273;
    public static final int resourceUpperM2 = 2131755328;
    public static final int resourceUpperM3 = 2131755394;
    public static final int resourceUpperM4 = 2131755466;
    public static final int resourceUpperM5 = 2131755520;
    public static final int resourceUpperM6 = 2131755609;
    public static final int resourceUpperM7 = 2131755709;
    public static final int resourceUpperN = 2131755146;
    public static final int resourceUpperN0 = 2131755216;
    public static final int resourceUpperN1 = 2131755274;
    public static final int resourceUpperN2 = 2131755329;
    public static final int resourceUpperN3 = 2131755398;
    public static final int resourceUpperN4 = 2131755467;
    public static final int resourceUpperN5 = 2131755521;
    /**
     * resourceUpperM6 = 2131755609 to resourceUpperN6 = 2131755618 is a step of 9.
     */
    public static final int resourceUpperN6 = 2131755618;
    public static final int resourceUpperN7 = 2131755710;
    public static final int resourceUpperO = 2131755150;
    public static final int resourceUpperO0 = 2131755218;
    public static final int resourceUpperO1 = 2131755275;
    public static final int resourceUpperO2 = 2131755330;
    public static final int resourceUpperO3 = 2131755399;
    public static final int resourceUpperO4 = 2131755468;
    public static final int resourceUpperO5 = 2131755522;
    public static final int resourceUpperO6 = 2131755619;
    public static final int resourceUpperO7 = 2131755715;
    public static final int resourceUpperP = 2131755151;
    public static final int resourceUpperP0 = 2131755219;
    public static final int resourceUpperP1 = 2131755276;
    public static final int resourceUpperP2 = 2131755331;
    public static final int resourceUpperP3 = 2131755403;
    public static final int resourceUpperP4 = 2131755469;
    public static final int resourceUpperP5 = 2131755523;
    public static final int resourceUpperP6 = 2131755620;
    public static final int resourceUpperP7 = 2131755717;
    public static final int resourceUpperQ = 2131755157;
    public static final int resourceUpperQ0 = 2131755220;
    public static final int resourceUpperQ1 = 2131755277;
    public static final int resourceUpperQ2 = 2131755332;
    public static final int resourceUpperQ3 = 2131755404;
    public static final int resourceUpperQ4 = 2131755470;
    public static final int resourceUpperQ5 = 2131755524;
    public static final int resourceUpperQ6 = 2131755621;
    public static final int resourceUpperQ7 = 2131755719;
    public static final int resourceUpperR = 2131755158;
    public static final int resourceUpperR0 = 2131755221;
    public static final int resourceUpperR1 = 2131755278;
    public static final int resourceUpperR2 = 2131755333;
    public static final int resourceUpperR3 = 2131755405;
    public static final int resourceUpperR4 = 2131755471;
    public static final int resourceUpperR5 = 2131755525;
    public static final int resourceUpperR6 = 2131755624;
    public static final int resourceUpperR7 = 2131755720;
    public static final int resourceUpperS = 2131755159;
    public static final int resourceUpperS0 = 2131755222;
    public static final int resourceUpperS1 = 2131755279;
    public static final int resourceUpperS2 = 2131755334;
    public static final int resourceUpperS3 = 2131755406;
    public static final int resourceUpperS4 = 2131755472;
    public static final int resourceUpperS5 = 2131755526;
    public static final int resourceUpperS6 = 2131755625;
    /**
     * resourceUpperR7 = 2131755720 to resourceUpperS7 = 2131755733 is a step of 13, the widest
     * among the uppers.
     */
    public static final int resourceUpperS7 = 2131755733;
    public static final int resourceUpperT = 2131755161;
    public static final int resourceUpperT0 = 2131755223;
    public static final int resourceUpperT1 = 2131755280;
    public static final int resourceUpperT2 = 2131755335;
    public static final int resourceUpperT3 = 2131755407;
    public static final int resourceUpperT4 = 2131755473;
    public static final int resourceUpperT5 = 2131755527;
    public static final int resourceUpperT6 = 2131755627;
    /**
     * resourceUpperT7 = 2131755734 is the largest value in the class, because the digit-7 uppers
     * end at T. It is still well below the int maximum of 2147483647, and every value here is
     * positive.
     */
    public static final int resourceUpperT7 = 2131755734;
    public static final int resourceUpperU = 2131755162;
    public static final int resourceUpperU0 = 2131755224;
    public static final int resourceUpperU1 = 2131755281;
    public static final int resourceUpperU2 = 2131755336;
    public static final int resourceUpperU3 = 2131755408;
    public static final int resourceUpperU4 = 2131755474;
    public static final int resourceUpperU5 = 2131755532;
    public static final int resourceUpperU6 = 2131755628;
    /**
     * Upper letters U to Z have ids only up to digit 6; resourceUpperU7 through resourceUpperZ7 do
     * not exist. Every lower letter runs to digit 7, resourceLowerZ7 included. A lookup by letter
     * and digit must treat digit 7 as absent for these six upper letters. That gives 228 upper
     * constants (20 × 9 + 6 × 8).
     */
    public static final int resourceUpperV = 2131755163;
    public static final int resourceUpperV0 = 2131755225;
    public static final int resourceUpperV1 = 2131755282;
    public static final int resourceUpperV2 = 2131755339;
    public static final int resourceUpperV3 = 2131755409;
    public static final int resourceUpperV4 = 2131755475;
    public static final int resourceUpperV5 = 2131755535;
    public static final int resourceUpperV6 = 2131755631;
    public static final int resourceUpperW = 2131755164;
    public static final int resourceUpperW0 = 2131755226;
    public static final int resourceUpperW1 = 2131755283;
    public static final int resourceUpperW2 = 2131755340;
    public static final int resourceUpperW3 = 2131755410;
    public static final int resourceUpperW4 = 2131755476;
    public static final int resourceUpperW5 = 2131755536;
    public static final int resourceUpperW6 = 2131755633;
    public static final int resourceUpperX = 2131755165;
    public static final int resourceUpperX0 = 2131755227;
    public static final int resourceUpperX1 = 2131755284;
    public static final int resourceUpperX2 = 2131755341;
    public static final int resourceUpperX3 = 2131755411;
    public static final int resourceUpperX4 = 2131755477;
    public static final int resourceUpperX5 = 2131755537;
    public static final int resourceUpperX6 = 2131755634;
    public static final int resourceUpperY = 2131755166;
    public static final int resourceUpperY0 = 2131755228;
    public static final int resourceUpperY1 = 2131755285;
    public static final int resourceUpperY2 = 2131755342;
    public static final int resourceUpperY3 = 2131755412;
    public static final int resourceUpperY4 = 2131755478;
    public static final int resourceUpperY5 = 2131755538;
    public static final int resourceUpperY6 = 2131755635;
    public static final int resourceUpperZ = 2131755167;
    public static final int resourceUpperZ0 = 2131755229;
    public static final int resourceUpperZ1 = 2131755286;
    public static final int resourceUpperZ2 = 2131755343;
    public static final int resourceUpperZ3 = 2131755413;
    public static final int resourceUpperZ4 = 2131755479;
    public static final int resourceUpperZ5 = 2131755539;
    /**
     * resourceUpperZ6 = 2131755636 closes level 6 and is one below resourceLowerA7 = 2131755637,
     * where level 7 starts with the lowers.
     */
    public static final int resourceUpperZ6 = 2131755636;

    /* lowers */
    public static final int resourceLowerA = 2131755073;
    /**
     * resourceLowerA = 2131755073 is the smallest value in the class. All bare lower letters
     * (2131755073 to 2131755131) sit below every bare upper letter. resourceLowerA0 = 2131755168
     * follows directly after resourceUpperZ = 2131755167.
     */
    public static final int resourceLowerA0 = 2131755168;
    public static final int resourceLowerA1 = 2131755230;
    public static final int resourceLowerA2 = 2131755287;
    /**
     * This is the only boundary between groups that is wider than one. resourceUpperZ2 =
     * 2131755343 is followed by resourceLowerA3 = 2131755345, and 2131755344 is not used here.
     * Every other boundary is a step of exactly one, e.g. resourceLowerZ0 = 2131755197 to
     * resourceUpperA0 = 2131755198.
     */
    public static final int resourceLowerA3 = 2131755345;
    public static final int resourceLowerA4 = 2131755414;
    public static final int resourceLowerA5 = 2131755480;
    public static final int resourceLowerA6 = 2131755540;
    /**
     * The digit-7 lowers start here. Unlike the uppers, they cover all 26 letters.
     */
    public static final int resourceLowerA7 = 2131755637;
    public static final int resourceLowerB = 2131755076;
    public static final int resourceLowerB0 = 2131755169;
    public static final int resourceLowerB1 = 2131755231;
    public static final int resourceLowerB2 = 2131755288;
    public static final int resourceLowerB3 = 2131755346;
    public static final int resourceLowerB4 = 2131755415;
    public static final int resourceLowerB5 = 2131755481;
    public static final int resourceLowerB6 = 2131755541;
    public static final int resourceLowerB7 = 2131755638;
    public static final int resourceLowerC = 2131755077;
    public static final int resourceLowerC0 = 2131755170;
    public static final int resourceLowerC1 = 2131755232;
    public static final int resourceLowerC2 = 2131755289;
    public static final int resourceLowerC3 = 2131755347;
    public static final int resourceLowerC4 = 2131755416;
    public static final int resourceLowerC5 = 2131755482;
    public static final int resourceLowerC6 = 2131755543;
    public static final int resourceLowerC7 = 2131755639;
    public static final int resourceLowerD = 2131755078;
    public static final int resourceLowerD0 = 2131755171;
    public static final int resourceLowerD1 = 2131755233;
    public static final int resourceLowerD2 = 2131755290;
    public static final int resourceLowerD3 = 2131755348;
    public static final int resourceLowerD4 = 2131755417;
    public static final int resourceLowerD5 = 2131755483;
    public static final int resourceLowerD6 = 2131755544;
    public static final int resourceLowerD7 = 2131755640;
    public static final int resourceLowerE = 2131755080;
    public static final int resourceLowerE0 = 2131755172;
    public static final int resourceLowerE1 = 2131755234;
    public static final int resourceLowerE2 = 2131755291;
    public static final int resourceLowerE3 = 2131755349;
    public static final int resourceLowerE4 = 2131755418;
    public static final int resourceLowerE5 = 2131755484;
    public static final int resourceLowerE6 = 2131755547;
    public static final int resourceLowerE7 = 2131755641;
    public static final int resourceLowerF = 2131755081;
    public static final int resourceLowerF0 = 2131755173;
    public static final int resourceLowerF1 = 2131755235;
    public static final int resourceLowerF2 = 2131755292;
    public static final int resourceLowerF3 = 2131755350;
    public static final int resourceLowerF4 = 2131755420;
    public static final int resourceLowerF5 = 2131755485;
    public static final int resourceLowerF6 = 2131755548;
    public static final int resourceLowerF7 = 2131755645;
    public static final int resourceLowerG = 2131755082;
    public static final int resourceLowerG0 = 2131755174;
    public static final int resourceLowerG1 = 2131755236;
    public static final int resourceLowerG2 = 2131755293;
    public static final int resourceLowerG3 = 2131755351;
    public static final int resourceLowerG4 = 2131755421;
    public static final int resourceLowerG5 = 2131755486;
    public static final int resourceLowerG6 = 2131755549;
    public static final int resourceLowerG7 = 2131755646;
    public static final int resourceLowerH = 2131755083;
    public static final int resourceLowerH0 = 2131755177;
    public static final int resourceLowerH1 = 2131755237;
    public static final int resourceLowerH2 = 2131755294;
    public static final int resourceLowerH3 = 2131755352;
    public static final int resourceLowerH4 = 2131755422;
    public static final int resourceLowerH5 = 2131755487;
    public static final int resourceLowerH6 = 2131755550;
    public static final int resourceLowerH7 = 2131755647;
    public static final int resourceLowerI = 2131755087;
    public static final int resourceLowerI0 = 2131755180;
    public static final int resourceLowerI1 = 2131755239;
    public static final int resourceLowerI2 = 2131755295;
    public static final int resourceLowerI3 = 2131755353;
    public static final int resourceLowerI4 = 2131755423;
    public static final int resourceLowerI5 = 2131755488;
    public static final int resourceLowerI6 = 2131755551;
    public static final int resourceLowerI7 = 2131755648;
    public static final int resourceLowerJ = 2131755092;
    public static final int resourceLowerJ0 = 2131755181;
    public static final int resourceLowerJ1 = 2131755240;
    public static final int resourceLowerJ2 = 2131755296;
    public static final int resourceLowerJ3 = 2131755354;
    public static final int resourceLowerJ4 = 2131755424;
    public static final int resourceLowerJ5 = 2131755489;
    public static final int resourceLowerJ6 = 2131755552;
    public static final int resourceLowerJ7 = 2131755650;
    public static final int resourceLowerK = 2131755093;
    public static final int resourceLowerK0 = 2131755182;
    public static final int resourceLowerK1 = 2131755241;
    public static final int resourceLowerK2 = 2131755297;
    public static final int resourceLowerK3 = 2131755355;
    public static final int resourceLowerK4 = 2131755425;
    public static final int resourceLowerK5 = 2131755490;
    public static final int resourceLowerK6 = 2131755553;
    public static final int resourceLowerK7 = 2131755657;
    public static final int resourceLowerL = 2131755094;
    public static final int resourceLowerL0 = 2131755183;
    public static final int resourceLowerL1 = 2131755242;
    public static final int resourceLowerL2 = 2131755298;
    public static final int resourceLowerL3 = 2131755356;
    public static final int resourceLowerL4 = 2131755431;
    public static final int resourceLowerL5 = 2131755491;
    public static final int resourceLowerL6 = 2131755554;
    public static final int resourceLowerL7 = 2131755658;
    public static final int resourceLowerM = 2131755097;
    public static final int resourceLowerM0 = 2131755184;
    public static final int resourceLowerM1 = 2131755243;
    public static final int resourceLowerM2 = 2131755299;
    public static final int resourceLowerM3 = 2131755357;
    public static final int resourceLowerM4 = 2131755432;
    public static final int resourceLowerM5 = 2131755492;
    /**
     * resourceLowerL6 = 2131755554 to resourceLowerM6 = 2131755575 is a jump of 21, the largest
     * step between neighbouring letters anywhere in the class.
     */
    public static final int resourceLowerM6 = 2131755575;
    public static final int resourceLowerM7 = 2131755659;
    public static final int resourceLowerN = 2131755098;
    public static final int resourceLowerN0 = 2131755185;
    public static final int resourceLowerN1 = 2131755244;
    public static final int resourceLowerN2 = 2131755300;
    public static final int resourceLowerN3 = 2131755358;
    public static final int resourceLowerN4 = 2131755434;
    public static final int resourceLowerN5 = 2131755493;
    public static final int resourceLowerN6 = 2131755576;
    public static final int resourceLowerN7 = 2131755660;
    /**
     * resourceLowerN = 2131755098 to resourceLowerO = 2131755115 is a step of 17. That is the
     * widest gap among the bare letters of either case.
     */
    public static final int resourceLowerO = 2131755115;
    public static final int resourceLowerO0 = 2131755186;
    public static final int resourceLowerO1 = 2131755245;
    public static final int resourceLowerO2 = 2131755301;
    public static final int resourceLowerO3 = 2131755359;
    public static final int resourceLowerO4 = 2131755435;
    public static final int resourceLowerO5 = 2131755494;
    public static final int resourceLowerO6 = 2131755581;
    public static final int resourceLowerO7 = 2131755661;
    public static final int resourceLowerP = 2131755116;
    public static final int resourceLowerP0 = 2131755187;
    public static final int resourceLowerP1 = 2131755246;
    public static final int resourceLowerP2 = 2131755302;
    public static final int resourceLowerP3 = 2131755360;
    public static final int resourceLowerP4 = 2131755436;
    public static final int resourceLowerP5 = 2131755495;
    public static final int resourceLowerP6 = 2131755583;
    public static final int resourceLowerP7 = 2131755662;
    public static final int resourceLowerQ = 2131755117;
    public static final int resourceLowerQ0 = 2131755188;
    public static final int resourceLowerQ1 = 2131755248;
    public static final int resourceLowerQ2 = 2131755303;
    public static final int resourceLowerQ3 = 2131755361;
    public static final int resourceLowerQ4 = 2131755437;
    public static final int resourceLowerQ5 = 2131755496;
    public static final int resourceLowerQ6 = 2131755584;
    public static final int resourceLowerQ7 = 2131755663;
    public static final int resourceLowerR = 2131755118;
    public static final int resourceLowerR0 = 2131755189;
    public static final int resourceLowerR1 = 2131755250;
    public static final int resourceLowerR2 = 2131755304;
    public static final int resourceLowerR3 = 2131755362;
    public static final int resourceLowerR4 = 2131755438;
    public static final int resourceLowerR5 = 2131755497;
    public static final int resourceLowerR6 = 2131755585;
    public static final int resourceLowerR7 = 2131755665;
    public static final int resourceLowerS = 2131755119;
    public static final int resourceLowerS0 = 2131755190;
    public static final int resourceLowerS1 = 2131755251;
    public static final int resourceLowerS2 = 2131755305;
    public static final int resourceLowerS3 = 2131755363;
    public static final int resourceLowerS4 = 2131755439;
    public static final int resourceLowerS5 = 2131755498;
    public static final int resourceLowerS6 = 2131755586;
    public static final int resourceLowerS7 = 2131755666;
    public static final int resourceLowerT = 2131755120;
    public static final int resourceLowerT0 = 2131755191;
    public static final int resourceLowerT1 = 2131755252;
    public static final int resourceLowerT2 = 2131755306;
    public static final int resourceLowerT3 = 2131755364;
    public static final int resourceLowerT4 = 2131755440;
    public static final int resourceLowerT5 = 2131755499;
    public static final int resourceLowerT6 = 2131755587;
    public static final int resourceLowerT7 = 2131755668;
    public static final int resourceLowerU = 2131755121;
    public static final int resourceLowerU0 = 2131755192;
    public static final int resourceLowerU1 = 2131755253;
    public static final int resourceLowerU2 = 2131755307;
    public static final int resourceLowerU3 = 2131755365;
    public static final int resourceLowerU4 = 2131755441;
    public static final int resourceLowerU5 = 2131755500;
    public static final int resourceLowerU6 = 2131755588;
    public static final int resourceLowerU7 = 2131755674;
    public static final int resourceLowerV = 2131755123;
    public static final int resourceLowerV0 = 2131755193;
    public static final int resourceLowerV1 = 2131755254;
    public static final int resourceLowerV2 = 2131755308;
    public static final int resourceLowerV3 = 2131755366;
    public static final int resourceLowerV4 = 2131755442;
    public static final int resourceLowerV5 = 2131755501;
    public static final int resourceLowerV6 = 2131755589;
    public static final int resourceLowerV7 = 2131755675;
    public static final int resourceLowerW = 2131755124;
    public static final int resourceLowerW0 = 2131755194;
    public static final int resourceLowerW1 = 2131755255;
    public static final int resourceLowerW2 = 2131755309;
    public static final int resourceLowerW3 = 2131755367;
    public static final int resourceLowerW4 = 2131755443;
    public static final int resourceLowerW5 = 2131755502;
    public static final int resourceLowerW6 = 2131755593;
    public static final int resourceLowerW7 = 2131755676;
    public static final int resourceLowerX = 2131755125;
    public static final int resourceLowerX0 = 2131755195;
    public static final int resourceLowerX1 = 2131755256;
    public static final int resourceLowerX2 = 2131755310;
    public static final int resourceLowerX3 = 2131755368;
    public static final int resourceLowerX4 = 2131755444;
    public static final int resourceLowerX5 = 2131755503;
    public static final int resourceLowerX6 = 2131755594;
    public static final int resourceLowerX7 = 2131755678;
    public static final int resourceLowerY = 2131755127;
    public static final int resourceLowerY0 = 2131755196;
    public static final int resourceLowerY1 = 2131755257;
    public static final int resourceLowerY2 = 2131755311;
    public static final int resourceLowerY3 = 2131755369;
    public static final int resourceLowerY4 = 2131755446;
    public static final int resourceLowerY5 = 2131755504;
    public static final int resourceLowerY6 = 2131755595;
    public static final int resourceLowerY7 = 2131755679;
    public static final int resourceLowerZ = 2131755131;
    public static final int resourceLowerZ0 = 2131755197;
    public static final int resourceLowerZ1 = 2131755258;
    public static final int resourceLowerZ2 = 2131755312;
    public static final int resourceLowerZ3 = 2131755373;
    public static final int resourceLowerZ4 = 2131755447;
    public static final int resourceLowerZ5 = 2131755505;
    public static final int resourceLowerZ6 = 2131755596;
    /**
     * resourceLowerZ7 = 2131755680 is the highest lower id and sits one below resourceUpperA7 =
     * 2131755681. The lowers total 234 constants (26 × 9).
     */
    public static final int resourceLowerZ7 = 2131755680;

}
