package com.game.sdk.util;

import android.content.Context;

public class MResource {
    /** 按名字查找资源 id，type 为 layout、id、drawable、anim 等 */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
