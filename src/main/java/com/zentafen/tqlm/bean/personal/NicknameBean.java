/*
 * Response that adds nothing to the inherited code and msg.
 */
package com.zentafen.tqlm.bean.personal;

import com.zentafen.tqlm.bean.BaseErrorBean;

public class NicknameBean extends BaseErrorBean {
}
