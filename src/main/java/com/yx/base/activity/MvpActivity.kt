/*
 * Empty class with no members or behaviour.
 */
package com.yx.base.activity

class MvpActivity {
}
