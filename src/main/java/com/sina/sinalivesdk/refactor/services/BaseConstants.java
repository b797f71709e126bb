/*
 * Base for the constants classes: it adds the initGid hook, and its constructor ignores its
 * argument.
 */
package com.sina.sinalivesdk.refactor.services;

import android.content.Context;

abstract class BaseConstants implements ClientConstants {

    BaseConstants(AuthProviderImpl authProviderImpl) {

    }

    protected abstract void initGid(Context context);

}
