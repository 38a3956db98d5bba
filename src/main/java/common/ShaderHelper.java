/*
 * Builds GLES20 shader programs from vertex and fragment source strings returned by a native
 * lookup, then stores their attribute and uniform locations in arrays the caller owns. initProgram
 * compiles both shaders with compileShader, links them with linkProgram, and only then queries
 * locations. Both helpers log the GL info log and throw RuntimeException on failure, so
 * programs[index] is assigned only when the link succeeds. Every GL call here needs a current
 * context on the calling thread.
 */
package common;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;
import app.capture.ShaderNames;

public class ShaderHelper {
  // Native source lookup: even indices hold vertex shaders, odd indices fragment shaders.
  public static native String GETIT(int i);

  /**
   * Attribute names are bound to locations by position, so attributeNames[2] gets location 2.
   * Binding only takes effect at link time, which is why it comes before glLinkProgram. A null
   * array skips binding and leaves location choice to the linker.
   */
  public static int linkProgram(int vertexShader, int fragmentShader, String[] attributeNames){
    int program = GLES20.glCreateProgram();
    if (program != 0) {
      GLES20.glAttachShader(program, vertexShader);
      GLES20.glAttachShader(program, fragmentShader);
      if (attributeNames != null) {
        for (int i = 0; i < attributeNames.length; i++) {
          GLES20.glBindAttribLocation(program, i, attributeNames[i]);
        }
      }
      GLES20.glLinkProgram(program);
      // Flagged only: the shaders go with the program that holds them.
      GLES20.glDeleteShader(vertexShader);
      GLES20.glDeleteShader(fragmentShader);
      int[] status = new int[1];
      // The status is read into a one-element array, and zero means the link failed. The program
      // is then deleted and reset to 0 so the shared check below throws.
      GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
      if (status[0] == 0) {
        Log.e("ShaderHelper", "Error compiling program: " + GLES20.glGetProgramInfoLog(program));
        GLES20.glDeleteProgram(program);
        program = 0;
      }
    }
    // A zero handle from glCreateProgram and a failed link both end in this same exception, so
    // callers never receive 0.
    if (program != 0) {
      return program;
    }
    throw new RuntimeException("Error creating program.");
  }

  /**
   * Follows the same pattern as linkProgram for a GL_VERTEX_SHADER or GL_FRAGMENT_SHADER type. It
   * returns a nonzero shader handle or throws, and a shader that failed to compile is deleted
   * before the throw.
   */
  public static int compileShader(int type, String source){
    int shader = GLES20.glCreateShader(type);
    if (shader != 0) {
      GLES20.glShaderSource(shader, source);
      GLES20.glCompileShader(shader);
      int[] status = new int[1];
      GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
      if (status[0] == 0) {
        Log.e("ShaderHelper", "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
        GLES20.glDeleteShader(shader);
        shader = 0;
      }
    }
    if (shader != 0) {
      return shader;
    }
    throw new RuntimeException("Error creating shader.");
  }

  /**
   * Needs a current GL context. programs, locations and attribs must have slot index, with at least
   * 18 entries in locations[index] and 4 in attribs[index].
   */
  public static void initProgram(int[] programs, int[][] locations, int[][] attribs, Context context, int index) {
    // Sources come in pairs per program: program index uses GETIT(2*index) as vertex and
    // GETIT(2*index+1) as fragment, so index 3 reads 6 and 7. Either compile failing throws
    // before linking.
    programs[index] = linkProgram(compileShader(GLES20.GL_VERTEX_SHADER, GETIT(index * 2)), compileShader(GLES20.GL_FRAGMENT_SHADER, GETIT((index * 2) + 1)), ShaderNames.attributeNames);
    // These queries run after linking, so the first four names normally report the locations 0 to
    // 3 bound in linkProgram. A name the shader does not actively use reports -1.
    attribs[index][0] = GLES20.glGetAttribLocation(programs[index], ShaderNames.attributeNames[0]);
    attribs[index][1] = GLES20.glGetAttribLocation(programs[index], ShaderNames.attributeNames[1]);
    attribs[index][2] = GLES20.glGetAttribLocation(programs[index], ShaderNames.attributeNames[2]);
    attribs[index][3] = GLES20.glGetAttribLocation(programs[index], ShaderNames.attributeNames[3]);
    // Uniform slot k holds the location of uniformNames[k] in this program, or -1 if that uniform
    // is not active here. GL ignores glUniform calls made with -1, so a caller can set all 18
    // slots no matter which program uses them.
    locations[index][0] = GLES20.glGetUniformLocation(programs[index], ShaderNames.uniformNames[0]);
    locations[index][1] = GLES20.glGetUniformLocation(programs[index], ShaderNames.uniformNames[1]);
    locations[index][2] = GLES20.glGetUniformLocation(programs[index], ShaderNames.uniformNames[2]);
    locations[index][3] = GLES20.glGetUniformLocation(programs[index], ShaderNames.uniformNames[3]);
    locations[index][4] = GLES20.glGetUniformLocation(programs[index], ShaderNames.uniformNames[4]);
    locations[index][5] = GLES20.glGetUniformLocation(programs[index], ShaderNames.uniformNames[5]);
    locations[index][6] = GLES20.glGetUniformLocation(programs[index], ShaderNames.uniformNames[6]);
    locations[index][7] = GLES20.glGetUniformLocation(programs[index], ShaderNames.uniformNames[7]);
    locations[index][8] = GLES20.glGetUniformLocation(programs[index], ShaderNames.uniformNames[8]);
    locations[index][9] = GLES20.glGetUniformLocation(programs[index], ShaderNames.uniformNames[9]);
    locations[index][10] = GLES20.glGetUniformLocation(programs[index], ShaderNames.uniformNames[10]);
    locations[index][11] = GLES20.glGetUniformLocation(programs[index], ShaderNames.uniformNames[11]);
    locations[index][12] = GLES20.glGetUniformLocation(programs[index], ShaderNames.uniformNames[12]);
    locations[index][13] = GLES20.glGetUniformLocation(programs[index], ShaderNames.uniformNames[13]);
    locations[index][14] = GLES20.glGetUniformLocation(programs[index], ShaderNames.uniformNames[14]);
    locations[index][15] = GLES20.glGetUniformLocation(programs[index], ShaderNames.uniformNames[15]);
    locations[index][16] = GLES20.glGetUniformLocation(programs[index], ShaderNames.uniformNames[16]);
    locations[index][17] = GLES20.glGetUniformLocation(programs[index], ShaderNames.uniformNames[17]);
  }
}
