package common;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library behind ShaderHelper.GETIT, which is not part of this code: under
 * Robolectric, whose GL compiles any source, every index answers with an empty shader source.
 */
@Implements(ShaderHelper.class)
public class ShadowShaderHelper {

    @Implementation
    public static String GETIT(int i) {
        return "";
    }
}
