package com.bravitor.data;

/**
 * YD渠道枚举
 */
public enum YDChannel {

    /**
     * Each constant's name is sent verbatim as the channelId string by the enum init overload, so
     * renaming a constant changes the reported value.
     */
    COOLPAD,     //酷派应用商店
    GIONEE,      //金立应用商店
    BILIBILI,    //B站应用商店
    HTC,         //HTC应用商店
    LENOVO,      //联想应用商店
    SOGOU,       //搜狗应用商店
    TOUTIAO,     //头条应用商店
    NUBIA,       //纽比亚应用商店
    IQIYI,       //爱奇艺应用商店
    M4399,       //4399应用商店
    BAIDU,       //百度应用商店
    ANZHI,       //安智应用商店
    DOUYU,       //斗鱼应用商店
    MEIZU,       //魅族应用商店
    GAME360,     //360应用商店
    MIDAS,       //midas应用商店（腾讯）
    VIVO,        //vivo应用商店
    SAMSUNG,     //三星应用商店
    OPPO,        //OPPO应用商店
    XIAOMI,      //小米应用商店
    ALIGAME,     //阿里游戏应用商店
    HUAWEI,      //华为应用商店

    OTHERS       //其他应用商店
}
