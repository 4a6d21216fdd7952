package com.lantazo.hxShop.ui.bean;

/**
 * A goods found by goods/getGoodsByGoodsTitle: the same fields as a goods of the market's grids.
 */
public class SearchBean extends UsedBean {
}
