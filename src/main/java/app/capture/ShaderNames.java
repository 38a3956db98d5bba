/*
 * Lists the GLSL attribute and uniform names the renderer looks up by string, so each entry must
 * match a name in the shader sources exactly.
 */
package app.capture;

public class ShaderNames {
    public static final String[] attributeNames = {"a_Position",
            "a_TexCoordinate", "a_TexCoordinate2", "a_TexCoordinate3"};
    public static final String[] uniformNames = {"u_CAM", "u_CAM2",
            "u_Texture", "u_Texture2", "u_FrameCount", "u_FrameCount_2",
            "u_Move_Texture", "u_SpriteSize", "u_SpritePos", "u_SpriteMove",
            "u_Info", "u_Fade", "u_Matrix_P", "u_Matrix_T", "u_Minus",
            "u_Mal", "u_Gamma", "u_Width"};
}
