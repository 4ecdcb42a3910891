/*
 * Empty subclass that takes all its behaviour unchanged from BaseStore.
 */
package com.lormevo;

import com.sylelin.app.base.BaseStore;

public class BasicMingStore extends BaseStore {

}
