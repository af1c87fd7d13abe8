/*
 * Lets a fragment be asked to handle a back press and return a Boolean result.
 */
package com.pelvanix.zimmedaarnagrik.fragment

interface IOnBackPressed {
    fun onBackPressed(): Boolean
}
