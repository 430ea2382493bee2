/*
 * Response with the same shape as LoginBean, including its nested data object.
 */
package com.zentafen.tqlm.bean.wx;

import com.zentafen.tqlm.bean.LoginBean;

public class WxLoginBean extends LoginBean {
}
