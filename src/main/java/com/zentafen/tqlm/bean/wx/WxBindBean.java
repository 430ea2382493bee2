/*
 * Response that adds nothing to the inherited code and msg.
 */
package com.zentafen.tqlm.bean.wx;

import com.zentafen.tqlm.bean.BaseErrorBean;

public class WxBindBean extends BaseErrorBean {
}
