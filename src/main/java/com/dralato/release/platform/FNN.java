/*
 * Returns YXJ7723Platform's fully qualified class name as the FN value.
 */
package com.dralato.release.platform;

import com.dralato.release.FN;

public class FNN implements FN {
    @Override
    public String getFN() {
        return YXJ7723Platform.class.getName();
    }

}
