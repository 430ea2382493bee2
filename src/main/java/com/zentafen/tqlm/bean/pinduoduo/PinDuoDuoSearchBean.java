/*
 * Search response with the same shape as PinClassifyListBean, so results parse into the same item
 * type.
 */
package com.zentafen.tqlm.bean.pinduoduo;

public class PinDuoDuoSearchBean extends PinClassifyListBean {
}
