/*
 * Subclass of JPush's JCommonService that adds nothing, inheriting all its behaviour.
 */
package com.lantazo.hxShop.units.jpushdemo;

import cn.jpush.android.service.JCommonService;

public class MyJCommonService extends JCommonService {
}
