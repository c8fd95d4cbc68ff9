/*
 * Draws a magnifier circle. While the static zooming11 is true, it fills a radius-85 circle near
 * PathRendererView11's position with the background image scaled 1.61 times, outlines the circle
 * in gray, and asks PathRendererView11 to recall after 400 ms. When zooming11 is false, it drops
 * the shared bitmap and shader, and the next zoomed draw rebuilds them.
 */
package org.dorretro.elementpublic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.view.View;

import clabs.androidscreenlibrary.AndroidScreenSize;

public class MyView1 extends View  {

	/**
	 * Static, so every instance shares one bitmap and one shader.
	 */
	static Bitmap   mbitmap;
    static BitmapShader mbitmapshader;
	   Paint   mpaint;
	  
	 
	  Paint spaint;
	static boolean zooming11;
	public MyView1(Context context) {
		super(context);
	      
		 setFocusable(true);
		  spaint= new Paint();
		  spaint.setDither(true);
		  spaint.setColor(Color.GRAY);
		  spaint.setStyle(Paint.Style.STROKE);
		  spaint.setAntiAlias(true);
		  spaint.setStrokeWidth(4);

		   mbitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.newptbg);
		   // The fixed 2000x1216 size is tiled by the REPEAT shader wherever the magnified area
		   // runs past the image's edges.
		   mbitmap =Bitmap.createScaledBitmap(mbitmap , 2000, 1216, true);
		
		   mbitmapshader = new BitmapShader(mbitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		  
		
		   mpaint= new Paint();

		  mpaint.setColor(Color.WHITE);
		  mpaint.setStyle(Paint.Style.FILL);
		  mpaint.setShader(mbitmapshader); 
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(zooming11){
			
			if(mbitmap == null){
				// zoom was off and let the bitmap go: it is made again as the constructor made it
				mbitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.newptbg), 2000, 1216, true);
				mbitmapshader = new BitmapShader(mbitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				mpaint.setShader(mbitmapshader);
			}
			 Matrix matrix = new Matrix();
			new Canvas(mbitmap);
			         canvas.getMatrix().invert(matrix);
			         mbitmapshader.setLocalMatrix(matrix);
			         
			         // The position is scaled by 1.69 squared, about 2.856. For example,
			         // myviewposX 100 gives ms of about 285.6, and with a multiplier of 1 the
			         // scale pivot x becomes 271.6.
			         float ms = (float) (PathRendererView11.myviewposX * 1.69 * 1.69);
			         float mq = (float) (PathRendererView11.myviewposY * 1.69 *1.69);
						matrix.reset();
						
						 matrix.postScale(1.61f, 1.61f, ms-(14f/AndroidScreenSize.multiplier()), mq+(10f/AndroidScreenSize.multiplier()));
			         
						mpaint.getShader().setLocalMatrix(matrix);
						
					// magnified background circle with its gray outline
					 canvas.drawCircle(PathRendererView11.myviewposX-(7f/AndroidScreenSize.multiplier()),PathRendererView11.myviewposY-(15f/AndroidScreenSize.multiplier()), 85, mpaint);
					 // Same centre and radius as the fill, so the 4-pixel gray stroke sits on the
					 // circle's edge.
					 canvas.drawCircle(PathRendererView11.myviewposX-(7f/AndroidScreenSize.multiplier()),PathRendererView11.myviewposY-(15f/AndroidScreenSize.multiplier()), 85,spaint);
					
                Handler hand=new Handler();
				// Every zoomed draw posts one increment of recallInt followed by a call to Recall.
				hand.postDelayed(new Runnable() 
				{   
							@Override
							public void run() 
							{
								PathRendererView11.recallInt=PathRendererView11.recallInt+1;
								PathRendererView11.Recall();

							}
						}, 400);
				
				}else{mbitmap = null;
				   mbitmapshader = null;}
			 }
}
