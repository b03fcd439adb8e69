/*
 * Holds three static lookup tables, each keyed by integer place numbers and mapping to strings.
 * One holds a map-link path fragment, one a long digit-string id, and one a shorter digit-string
 * code. The tables cover different key sets, so a place listed in one may be missing from another.
 * Callers must handle an absent entry.
 */
package app.navigation;

import app.collections.MapFactory;
import kotlin.Pair;

/**
 * Abstract and only static, so it is never instantiated directly. The tables are built once,
 * during class initialization.
 */
public abstract class PlaceDirectory {
   /**
    * Only 11 places have a link fragment: 8, 10, 40, 3, 18, 13, 9, 19, 14, 15 and 4. Places such
    * as 46, 47 or 1 have an id but no entry here. The field is typed as Object, so callers must
    * cast it to the map type.
    */
   public static final Object placeMapLinks = MapFactory.fromPairs(new Pair[]{new Pair(8, "!4m7!3m6!1s0x46b535f329571181:0x18479a19ed1b6616!8m2!3d55.773827!4d37.6823731!16s%2Fg%2F11frm0r_kl!19sChIJgRFXKfM1tUYRFmYb7RmaRxg"), new Pair(10, "!3m1!4b1!4m6!3m5!1s0x46b54bed4a866b75:0xcee3d4a2cfe30b26!8m2!3d55.763452!4d37.6130471!16s%2Fg%2F11m_gdnm6x"), new Pair(40, "!4m7!3m6!1s0x46b54a66b0d00001:0x59d678bdd72043d9!8m2!3d55.7654288!4d37.6386315!16s%2Fg%2F11frsljc28!19sChIJAQDQsGZKtUYR2UMg17141lk"), new Pair(3, "!4m7!3m6!1s0x46b54b4fea0680d3:0xa52668d7a9f77ad9!8m2!3d55.7582765!4d37.6342751!16s%2Fg%2F11j8qxf0cq!19sChIJ04AG6k9LtUYR2Xr3qddoJqU"), new Pair(18, "!4m7!3m6!1s0x46b54ba4a8c87715:0xc3b82bee7cf355c8!8m2!3d55.781077!4d37.6000039!16s%2Fg%2F11pv2xcyb0!19sChIJFXfIqKRLtUYRyFXzfO4ruMM"), new Pair(13, "!4m7!3m6!1s0x46b54b2784b0cd15:0xe148a1c30f9725f!8m2!3d55.741694!4d37.6256979!16s%2Fg%2F11qpjbmdfz!19sChIJFc2whCdLtUYRX3L5MByKFA4"), new Pair(9, "!4m7!3m6!1s0x46b54b2a2ef12a93:0xdf97b67e05eb1c2e!8m2!3d55.7305051!4d37.6448459!16s%2Fg%2F11j7vfknyk!19sChIJkyrxLipLtUYRLhzrBX62l98"), new Pair(19, "!4m7!3m6!1s0x46b54bfd4d1d5b83:0x84794594fb31255f!8m2!3d55.7595146!4d37.6304484!16s%2Fg%2F11spw08nnr!19sChIJg1sdTf1LtUYRXyUx-5RFeYQ"), new Pair(14, "!4m7!3m6!1s0x46b54ba2e029ef5f:0xa9f14cf5abbdc248!8m2!3d55.7369907!4d37.6236218!16s%2Fg%2F11pfcc2mx3!19sChIJX-8p4KJLtUYRSMK9q_VM8ak"), new Pair(15, "!4m7!3m6!1s0x46b54bac5acc4a29:0xfe7ee4bf6ea779b3!8m2!3d55.773356!4d37.6220741!16s%2Fg%2F11rrjsyk3r!19sChIJKUrMWqxLtUYRs3mnbr_kfv4"), new Pair(4, "!4m7!3m6!1s0x46b54b55a2442039:0xd192a0ede02c52ba!8m2!3d55.768787!4d37.6382491!16s%2Fg%2F11hf4plsbv!19sChIJOSBEolVLtUYRulIs4O2gktE")});
   /**
    * Covers 20 places, including all 11 that have link fragments. Place 41 appears here but not in
    * shortPlaceCodes.
    */
   public static final Object placeIds = MapFactory.fromPairs(new Pair[]{new Pair(8, "70000001041170870"), new Pair(10, "70000001098144296"), new Pair(40, "70000001082522595"), new Pair(46, "70000001090459275"), new Pair(3, "70000001035503538"), new Pair(47, "70000001103452176"), new Pair(18, "70000001059076367"), new Pair(13, "70000001047940313"), new Pair(44, "70000001087952226"), new Pair(9, "70000001041467839"), new Pair(38, "70000001069911753"), new Pair(14, "70000001050343386"), new Pair(34, "70000001065684813"), new Pair(50, "70000001118545700"), new Pair(15, "70000001053231396"), new Pair(4, "70000001038240084"), new Pair(19, "70000001059649505"), new Pair(1, "70000001030397125"), new Pair(35, "70000001065684571"), new Pair(41, "70000001100071654")});
   /**
    * Also covers 20 places, but 48 takes the place of 41. A place can therefore have a short code
    * without an id, as 48 does, or an id without a short code, as 41 does.
    */
   public static final Object shortPlaceCodes = MapFactory.fromPairs(new Pair[]{new Pair(8, "125470539339"), new Pair(10, "31306201016"), new Pair(40, "50342041484"), new Pair(46, "103255154112"), new Pair(19, "229532019721"), new Pair(3, "90876213965"), new Pair(47, "63162550668"), new Pair(35, "229972710928"), new Pair(18, "73355470928"), new Pair(13, "134062218293"), new Pair(44, "70853876894"), new Pair(9, "119242491822"), new Pair(38, "62577303374"), new Pair(14, "148743330882"), new Pair(48, "204807044698"), new Pair(34, "65968837419"), new Pair(50, "235412476431"), new Pair(15, "230095144252"), new Pair(4, "126549966096"), new Pair(1, "36859264767")});
}
