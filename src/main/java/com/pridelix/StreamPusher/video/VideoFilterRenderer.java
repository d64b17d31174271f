/*
 * Renders camera frames through a fixed FilterChain and then an optional selectable filter made by
 * a FilterFactory. drawFrame applies the caller's matrix, flipped vertically when asked, draws the
 * chain to a texture and lets the selected filter draw it with fixed full-screen vertex and
 * texture coordinates. setSize and switchFilter pass the cached display and output sizes to the
 * chain and the filter, so the sizes should be set before a filter is switched in. release frees
 * everything, after which the renderer cannot be reused.
 */
package com.pridelix.StreamPusher.video;

import android.content.Context;
import android.opengl.Matrix;

import com.pridelix.StreamPusher.filter.base.BaseFilter;
import com.pridelix.StreamPusher.filter.base.FilterChain;
import com.pridelix.StreamPusher.filter.base.Rotation;
import com.pridelix.StreamPusher.filter.base.TextureCoords;
import com.pridelix.StreamPusher.filter.factory.FilterFactory;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VideoFilterRenderer
{
  private FilterChain filterChain;
  private BaseFilter filter = null;
  private FilterFactory filterFactory = null;
  private int filterType = 0;
  private FloatBuffer vertexBuffer;
  private FloatBuffer textureBuffer;
  private int displayWidth = 0;
  private int displayHeight = 0;
  private int outputWidth = 0;
  private int outputHeight = 0;
  private VideoConfig config;
  
  public VideoFilterRenderer(VideoConfig config)
  {
    this.config = config;
    
    this.filterChain = new FilterChain();
    
    this.filterFactory = new FilterFactory("wsfilter");
    
    // Direct buffers in native byte order, 4 bytes per float, rewound to position 0 so GL reads
    // from the start.
    this.vertexBuffer = ByteBuffer.allocateDirect(TextureCoords.VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    
    ((Buffer) this.vertexBuffer.put(TextureCoords.VERTICES)).position(0);
    
    this.textureBuffer = ByteBuffer.allocateDirect(TextureCoords.TEXTURE_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    
    ((Buffer) this.textureBuffer.put(TextureCoords.getRotation(Rotation.NORMAL, false, true))).position(0);
  }
  
  /**
   * Mirrors y around 0.5: the composed transform maps y to 1 - y, e.g. 0.25 becomes 0.75.
   */
  private void flipVertical(float[] m)
  {
    Matrix.translateM(m, 0, 0.5F, 0.5F, 0.0F);
    Matrix.scaleM(m, 0, 1.0F, -1.0F, 1.0F);
    Matrix.translateM(m, 0, -0.5F, -0.5F, 0.0F);
  }
  
  /**
   * Destroys the current filter and builds the requested type, falling back to type 0 when the
   * factory returns null. Returns 0 when there is no filter or it initialized, -1 otherwise.
   */
  public int switchFilter(int type, Context context)
  {
    this.filterType = type;
    
    if (this.filter != null)
    {
      this.filter.destroy();
      this.filter = null;
    }
    this.filterChain.onOutputSizeChanged(this.outputWidth, this.outputHeight);
    
    this.filter = this.filterFactory.create(this.filterType, context);
    if (this.filter == null)
    {
      this.filterType = 0;
      this.filter = this.filterFactory.create(this.filterType, context);
    }
    if (this.filter != null)
    {
      this.filter.init();
      this.filter.onDisplaySizeChanged(this.displayWidth, this.displayHeight);
      this.filter.onOutputSizeChanged(this.outputWidth, this.outputHeight);
    }
    this.filterChain.onDisplaySizeChanged(this.displayWidth, this.displayHeight);
    
    return (this.filter == null) || (this.filter.isInitialized()) ? 0 : -1;
  }
  
  public int drawFrame(int textureId, boolean flipVertical, float[] mvpMatrix)
  {
    // Works on a copy so the caller's matrix stays unchanged.
    float[] matrix = mvpMatrix.clone();
    if (flipVertical) {
      flipVertical(matrix);
    }
    this.filterChain.setTransformMatrix(matrix);
    int currentTextureId = this.filterChain.drawToTexture(textureId);
    if (this.filter == null) {
      return currentTextureId;
    }
    // The selected filter draws the chain's output texture and its result is returned; without a
    // filter the chain's texture is returned.
    return this.filter.onDrawFrame(currentTextureId, this.vertexBuffer, this.textureBuffer);
  }
  
  public void init()
  {
    this.filterChain.init();
  }
  
  public void setLevel(int level)
  {
    if (this.filter != null) {
      this.filter.setLevel(level);
    }
  }
  
  public void setSize(int displayWidth, int displayHeight, int outputWidth, int outputHeight)
  {
    // Acts only when a size changed; the filter is then initialized again with the new sizes.
    if ((this.displayWidth != displayWidth) || (this.displayHeight != displayHeight) || (this.outputWidth != outputWidth) || (this.outputHeight != outputHeight))
    {
      this.displayWidth = displayWidth;
      this.displayHeight = displayHeight;
      this.outputWidth = outputWidth;
      this.outputHeight = outputHeight;
      
      this.filterChain.onOutputSizeChanged(outputWidth, outputHeight);
      if (this.filter != null)
      {
        this.filter.init();
        this.filter.onDisplaySizeChanged(this.displayWidth, this.displayHeight);
        this.filter.onOutputSizeChanged(this.outputWidth, this.outputHeight);
      }
      this.filterChain.onDisplaySizeChanged(this.displayWidth, this.displayHeight);
    }
  }
  
  public int getFilterType()
  {
    return this.filterType;
  }
  
  /**
   * Nulls the chain, filter, buffers and factory, so any later drawFrame, setSize or switchFilter
   * call finds null fields.
   */
  public synchronized void release()
  {
    if (this.filterChain != null)
    {
      this.filterChain.destroy();
      this.filterChain = null;
    }
    if (this.filter != null)
    {
      this.filter.destroy();
      this.filter = null;
    }
    if (this.vertexBuffer != null)
    {
      ((Buffer) this.vertexBuffer).clear();
      this.vertexBuffer = null;
    }
    if (this.textureBuffer != null)
    {
      ((Buffer) this.textureBuffer).clear();
      this.textureBuffer = null;
    }
    this.filterFactory = null;
  }
}
