package common;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;
import app.capture.ShaderNames;

public class ShaderHelper {
  // Native source lookup: even indices hold vertex shaders, odd indices fragment shaders.
  public static native String GETIT(int i);

  public static int linkProgram(int i, int i2, String[] attributeNames){
    int glCreateProgram = GLES20.glCreateProgram();
    if (glCreateProgram != 0) {
      GLES20.glAttachShader(glCreateProgram, i);
      GLES20.glAttachShader(glCreateProgram, i2);
      if (attributeNames != null) {
        for (int i3 = 0; i3 < attributeNames.length; i3++) {
          // Each attribute's location is its array index. Binding only takes effect at link time,
          // so it must come before glLinkProgram.
          GLES20.glBindAttribLocation(glCreateProgram, i3, attributeNames[i3]);
        }
      }
      GLES20.glLinkProgram(glCreateProgram);
      // Flagged only: the shaders go with the program that holds them.
      GLES20.glDeleteShader(i);
      GLES20.glDeleteShader(i2);
      int[] iArr = new int[1];
      GLES20.glGetProgramiv(glCreateProgram, GLES20.GL_LINK_STATUS, iArr, 0);
      if (iArr[0] == 0) {
        // The info log is read before deletion because it belongs to the program object.
        Log.e("ShaderHelper", "Error compiling program: " + GLES20.glGetProgramInfoLog(glCreateProgram));
        GLES20.glDeleteProgram(glCreateProgram);
        glCreateProgram = 0;
      }
    }
    if (glCreateProgram != 0) {
      return glCreateProgram;
    }
    // Reached when program creation returned 0 or linking failed, so callers never receive 0.
    throw new RuntimeException("Error creating program.");
  }

  public static int compileShader(int i, String str){
    int glCreateShader = GLES20.glCreateShader(i);
    if (glCreateShader != 0) {
      GLES20.glShaderSource(glCreateShader, str);
      GLES20.glCompileShader(glCreateShader);
      int[] iArr = new int[1];
      GLES20.glGetShaderiv(glCreateShader, GLES20.GL_COMPILE_STATUS, iArr, 0);
      if (iArr[0] == 0) {
        Log.e("ShaderHelper", "Error compiling shader: " + GLES20.glGetShaderInfoLog(glCreateShader));
        GLES20.glDeleteShader(glCreateShader);
        glCreateShader = 0;
      }
    }
    if (glCreateShader != 0) {
      return glCreateShader;
    }
    throw new RuntimeException("Error creating shader.");
  }

  /**
   * Needs a current GL context. i1, locations and attribs must have slot i2, with at least 18
   * entries in locations[i2] and 4 in attribs[i2].
   */
  public static void initProgram(int[] i1, int[][] locations, int[][] attribs, Context cr, int i2) {
    // Sources come in pairs per program: program i2 uses GETIT(2*i2) as vertex and GETIT(2*i2+1)
    // as fragment, so i2 = 3 reads 6 and 7. Either compile failing throws before linking.
    i1[i2] = linkProgram(compileShader(GLES20.GL_VERTEX_SHADER, GETIT(i2 * 2)), compileShader(GLES20.GL_FRAGMENT_SHADER, GETIT((i2 * 2) + 1)), ShaderNames.attributeNames);
    // An attribute the linked program doesn't use gets -1 here, not its bound index.
    attribs[i2][0] = GLES20.glGetAttribLocation(i1[i2], ShaderNames.attributeNames[0]);
    attribs[i2][1] = GLES20.glGetAttribLocation(i1[i2], ShaderNames.attributeNames[1]);
    attribs[i2][2] = GLES20.glGetAttribLocation(i1[i2], ShaderNames.attributeNames[2]);
    attribs[i2][3] = GLES20.glGetAttribLocation(i1[i2], ShaderNames.attributeNames[3]);
    // Uniforms the shaders don't use return -1.
    locations[i2][0] = GLES20.glGetUniformLocation(i1[i2], ShaderNames.uniformNames[0]);
    locations[i2][1] = GLES20.glGetUniformLocation(i1[i2], ShaderNames.uniformNames[1]);
    locations[i2][2] = GLES20.glGetUniformLocation(i1[i2], ShaderNames.uniformNames[2]);
    locations[i2][3] = GLES20.glGetUniformLocation(i1[i2], ShaderNames.uniformNames[3]);
    locations[i2][4] = GLES20.glGetUniformLocation(i1[i2], ShaderNames.uniformNames[4]);
    locations[i2][5] = GLES20.glGetUniformLocation(i1[i2], ShaderNames.uniformNames[5]);
    locations[i2][6] = GLES20.glGetUniformLocation(i1[i2], ShaderNames.uniformNames[6]);
    locations[i2][7] = GLES20.glGetUniformLocation(i1[i2], ShaderNames.uniformNames[7]);
    locations[i2][8] = GLES20.glGetUniformLocation(i1[i2], ShaderNames.uniformNames[8]);
    locations[i2][9] = GLES20.glGetUniformLocation(i1[i2], ShaderNames.uniformNames[9]);
    locations[i2][10] = GLES20.glGetUniformLocation(i1[i2], ShaderNames.uniformNames[10]);
    locations[i2][11] = GLES20.glGetUniformLocation(i1[i2], ShaderNames.uniformNames[11]);
    locations[i2][12] = GLES20.glGetUniformLocation(i1[i2], ShaderNames.uniformNames[12]);
    locations[i2][13] = GLES20.glGetUniformLocation(i1[i2], ShaderNames.uniformNames[13]);
    locations[i2][14] = GLES20.glGetUniformLocation(i1[i2], ShaderNames.uniformNames[14]);
    locations[i2][15] = GLES20.glGetUniformLocation(i1[i2], ShaderNames.uniformNames[15]);
    locations[i2][16] = GLES20.glGetUniformLocation(i1[i2], ShaderNames.uniformNames[16]);
    locations[i2][17] = GLES20.glGetUniformLocation(i1[i2], ShaderNames.uniformNames[17]);
  }
}
