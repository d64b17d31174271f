/*
 * Applies at most one filter, chosen by name and built by a FilterFactory, to textures; with no
 * filter, drawFrame returns the input texture id unchanged. setFilter destroys the previous
 * filter, creates and initializes the new one, and replays the stored display and output sizes
 * onto it. setSizes records new sizes and re-initializes the current filter with them. setLevel
 * stores a level and forwards it to the current filter. Shared vertex and texture buffers are
 * built once in the constructor and freed by release.
 */
package com.pridelix.StreamPusher.video;

import android.content.Context;

import com.pridelix.StreamPusher.filter.base.BaseFilter;
import com.pridelix.StreamPusher.filter.base.Rotation;
import com.pridelix.StreamPusher.filter.base.TextureCoords;
import com.pridelix.StreamPusher.filter.factory.FilterFactory;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FilterPipeline {

	/**
	 * Null means pass-through.
	 */
	private BaseFilter filter = null;
	private FilterFactory filterFactory = null;
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;

	private String filterName = null;
	private int displayWidth = 0;
	private int displayHeight = 0;
	private int outputWidth = 0;
	private int outputHeight = 0;
	private VideoConfig config;
	/**
	 * Starts at 5 and is what getLevel reports; a filter created later in setFilter is not given
	 * this value here.
	 */
	private int level = 5;

	public FilterPipeline(VideoConfig c) {
		this.config = c;
		filterFactory = new FilterFactory("wsfilter");

		vertexBuffer = ByteBuffer.allocateDirect(TextureCoords.VERTICES.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) vertexBuffer.put(TextureCoords.VERTICES)).position(0);

		textureBuffer = ByteBuffer.allocateDirect(TextureCoords.TEXTURE_COORDS.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) textureBuffer.put(TextureCoords.getRotation(Rotation.NORMAL, false, true))).position(0);
	}


	/**
	 *
	 * @param textureId texture to draw
	 * @return texture after apply filters
	 */
	public int drawFrame(int textureId) {
		// Falls back to the input texture when no filter is set.
		int ret = textureId;
		if(filter != null)
			ret = filter.onDrawFrame(textureId, vertexBuffer, textureBuffer);
		return ret;
	}

	/**
	 *
	 * @param name filter name
	 * @return 0 on success, -1 if the filter failed to initialize
	 */
	public int setFilter(String name, Context context){
		// Only a non-null name equal to the current one short-circuits; a null name always
		// destroys the current filter and asks the factory again.
		if(name != null && name.equals(filterName)) return 0;
		// Recorded before creation, so a later call with the same name returns 0 without retrying
		// even if this creation fails.
		filterName = name;
		if(filter != null){
			filter.destroy();
			filter = null;
		}

		filter = filterFactory.createFilter(name, context);

		if(filter != null){
			filter.init();
			// Sizes stay 0 until setSizes has run at least once.
			filter.onDisplaySizeChanged(displayWidth, displayHeight);
			filter.onOutputSizeChanged(outputWidth, outputHeight);
		}
		// Returns -1 only when a filter exists but reports it is not initialized; if the factory
		// returns null the pipeline becomes pass-through and still returns 0.
		if(filter != null && !filter.isInitialized()) return -1;
		return 0;
	}

	public String getFilterName() {
		return filterName;
	}


	public void setSizes(int dispWidth, int dispHeight, int outWidth, int outHeight) {
		// Returns early only when all four sizes equal the stored ones.
		if(displayWidth == dispWidth && displayHeight == dispHeight){
			if(outputWidth == outWidth && outputHeight == outHeight){
				return;
			}
		}
		this.displayWidth = dispWidth;
		this.displayHeight = dispHeight;
		this.outputWidth = outWidth;
		this.outputHeight = outHeight;

		if(filter != null){
			// init runs again on the existing filter before the new sizes are applied.
			filter.init();
			filter.onDisplaySizeChanged(displayWidth, displayHeight);
			filter.onOutputSizeChanged(outputWidth, outputHeight);
		}
	}


	public synchronized void release(){
		if(filter != null){
			filter.destroy();
			filter = null;
		}
		if(vertexBuffer != null){
			((Buffer) vertexBuffer).clear();
			vertexBuffer = null;
		}
		if(textureBuffer != null){
			((Buffer) textureBuffer).clear();
			textureBuffer = null;
		}
		// The factory is dropped together with the filter and buffers.
		filterFactory = null;
	}

	public void setLevel(int value) {
		level = value;
		if (filter != null){
			// Only the filter present now receives the value.
			filter.setLevel(value);
		}
	}

	public int getLevel(){
		return level;
	}
}
