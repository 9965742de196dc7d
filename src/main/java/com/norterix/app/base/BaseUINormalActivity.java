/*
 * A BaseUI subclass that adds no members of its own.
 */
package com.norterix.app.base;

public class BaseUINormalActivity extends BaseUI {

}
