/*
 * Empty subclass that takes all its behaviour unchanged from BaseDetail.
 */
package com.lormevo;

import com.sylelin.app.base.BaseDetail;

public class DetailShow extends BaseDetail {

}
