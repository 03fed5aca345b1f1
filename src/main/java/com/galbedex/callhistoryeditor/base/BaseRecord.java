/*
 * Abstract BaseFragment subclass that adds no members of its own.
 */
package com.galbedex.callhistoryeditor.base;

import app.ui.BaseFragment;

public abstract class BaseRecord extends BaseFragment {

}
