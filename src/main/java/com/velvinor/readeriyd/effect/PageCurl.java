/*
 * Renders a page-curl effect for a book view from the point where the reader drags a page corner.
 * The first updateFold after construction or reset picks the dragged corner from the touch point;
 * each call, including those from moveCorner, clamps the point into a bounded region near that
 * corner and stores it in cornerX and cornerY. drawPage then builds the fold geometry from that
 * point with line helpers. It draws the revealed page, the flat rest of the current page, the
 * curled back and several gradient shadows. Width and height are read once from the view at
 * construction, so every boundary assumes that size.
 */
package com.velvinor.readeriyd.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;

import com.velvinor.readeriyd.BookView;

public final class PageCurl
{
  private final float unit;
  private Paint backPaint;
  private Path backPath;
  private Bitmap pageBitmap;	// 反向翻页时暂存当前页
  private double foldLength;
  private Paint foldPaint;
  /**
   * Clamped touch point, written only by updateFold; drawPage folds the corner onto it, and
   * moveCorner compares new input against it.
   */
  public float cornerX;
  public float cornerY;
  /**
   * -1 until the first updateFold after construction or reset, then 0 to 3. While landscape is
   * false it always ends as 0 or 1, and reversed records that a left corner was chosen.
   */
  private int direction;
  private float[] foldCenter;
  /**
   * The dragged page corner, which the fold carries onto the touch point; originX and originY hold
   * the diagonally opposite corner.
   */
  private float foldEndX;
  private float foldEndY;
  private Path frontPath;
  private float[] edgePointA;
  private float[] edgePointB;
  /**
   * foldCurve runs from the touch point to the corner; foldAxis is its perpendicular through their
   * midpoint, the crease.
   */
  private LinearFunction foldCurve;
  private LinearFunction foldAxis;
  private float[] ctrlA;
  private float[] ctrlB;
  private float[] cornerPointA;
  private float[] cornerPointB;
  private float[] ctrlPointC;
  private float[] ctrlPointD;
  private float[] pathPointE;
  private float[] pathPointF;
  private float[] pathPointG;
  private float[] pathPointH;
  private float[] gradientStart;
  private float[] shadowPoint;
  private float[] gradientEndA;
  private float[] gradientEndB;
  private Paint shadowPaint;
  private Path shadowPathA;
  private Path shadowPathB;
  private LinearFunction shadowCurveA;
  private LinearFunction shadowCurveB;
  private float originX;
  private float originY;
  private float width;
  private float height;
  /**
   * Size of the region the corner may be pulled into: in portrait width/2 deep and width/3 wide
   * along the edge, e.g. 540 and 360 for a width of 1080.
   */
  private float cornerRadiusX;
  private float cornerRadiusY;
  /**
   * True until updateFold has chosen a corner; reset sets it again.
   */
  private boolean needsInit;
  boolean landscape;
  /**
   * When set, updateFold pins the corner 10 pixels from its own edge, so the page turns without
   * tilting.
   */
  private boolean clampEdge;
  private LinearGradient gradient;
  private BookView bookView;
  private Matrix matrix;
  /**
   * Distance from the crease to the first and second parallel lines that round the fold;
   * segmentTwo is always twice segmentOne.
   */
  private double segmentOne;
  private double segmentTwo;
  private float angle;
  public boolean reversed;
  private LinearFunction curveP;
  private LinearFunction curveQ;
  private LinearFunction curveR;
  private LinearFunction curveS;
  private LinearFunction curveT;
  private LinearFunction curveU;
  public boolean pending;
  /**
   * Boundary lines for the corner, built on first use for each direction and kept for the object's
   * lifetime, reset included.
   */
  private LinearFunction bottomCurveRight;
  private LinearFunction topCurveRight;
  private LinearFunction bottomCurveMirrorLeft;
  private LinearFunction topCurveMirrorLeft;
  private LinearFunction bottomCurveLeft;
  private LinearFunction topCurveLeft;
  private LinearFunction bottomCurveMirrorRight;
  private LinearFunction topCurveMirrorRight;
  
  public PageCurl(BookView view)
  {
    this.unit = 1.0F;
    this.foldCenter = new float[2];
    this.edgePointA = new float[2];
    this.edgePointB = new float[2];
    this.ctrlA = new float[2];
    this.ctrlB = new float[2];
    this.cornerPointA = new float[2];
    this.cornerPointB = new float[2];
    this.ctrlPointC = new float[2];
    this.ctrlPointD = new float[2];
    this.pathPointE = new float[2];
    this.pathPointF = new float[2];
    this.pathPointG = new float[2];
    this.pathPointH = new float[2];
    this.gradientStart = new float[2];
    this.shadowPoint = new float[2];
    this.gradientEndA = new float[2];
    this.gradientEndB = new float[2];
    this.foldEndX = 0.0F;
    this.foldEndY = 0.0F;
    this.originX = 0.0F;
    this.originY = 0.0F;
    this.foldCurve = null;
    this.foldAxis = null;
    this.shadowCurveA = null;
    this.shadowCurveB = null;
    this.curveP = null;
    this.curveQ = null;
    this.curveR = null;
    this.curveS = null;
    this.curveT = null;
    this.curveU = null;
    this.bottomCurveRight = null;
    this.topCurveRight = null;
    this.bottomCurveMirrorLeft = null;
    this.topCurveMirrorLeft = null;
    this.bottomCurveLeft = null;
    this.topCurveLeft = null;
    this.bottomCurveMirrorRight = null;
    this.topCurveMirrorRight = null;
    this.gradient = null;
    this.foldLength = 0.1D;
    this.needsInit = true;
    this.landscape = true;
    this.direction = -1;
    this.clampEdge = false;
    this.segmentOne = 0.0D;
    this.segmentTwo = 0.0D;
    this.pageBitmap = null;
    this.pending = false;
    this.matrix = new Matrix();
    this.shadowPaint = new Paint();
    this.bookView = view;
    // 51 of 255, about 20 percent, so the mirrored page shows only faintly on the curled back.
    this.shadowPaint.setAlpha(51);
    this.landscape = false;
    // Read once; a later change in the view's size is not picked up.
    this.width = this.bookView.viewWidth;
    this.height = this.bookView.viewHeight;
    // landscape has just been set false, so the portrait radii are used.
    if (this.landscape)
    {
      this.cornerRadiusX = (this.width / 4.0F);
      this.cornerRadiusY = (this.width / 6.0F);
    }
    else
    {
      this.cornerRadiusX = (this.width / 2.0F);
      this.cornerRadiusY = (this.width / 3.0F);
    }
    foldPaint = new Paint();
    backPaint = new Paint();
    if (!this.landscape)
      this.backPaint.setAlpha(40);
    this.backPath = new Path();
    this.frontPath = new Path();
    this.frontPath = new Path();
    this.shadowPathA = new Path();
    this.shadowPathB = new Path();
  }
  
  /**
   * 返回拖动的角：0 右下，1 右上，2 左下，3 左上。
   */
  public final int getDirection()
  {
    // Portrait left-side drags are stored as 0 or 1 with reversed set; this maps them back to 2 or
    // 3 for callers.
    if (this.reversed)
    {
      if (this.direction == 0)
        return 2;
      if (this.direction == 1)
        return 3;
    }
    return this.direction;
  }
  
  public final void moveCorner(float x, float y)
  {
    // A reversed drag is pulled left in proportion to its distance from the right edge, e.g. width
    // 1000 and x 200 give 200 - 0.3 * 800 = -40.
    float offsetX = 0.3F;
    if (this.reversed)
      x -= offsetX * (this.width - x);
    float diffX = Math.abs(x - this.cornerX);
    float diffY = Math.abs(y - this.cornerY);
    // Moves under one pixel on both axes are dropped, so tiny jitter does not rebuild the fold.
    if ((diffX >= 1.0F) || (diffY >= 1.0F))
      updateFold(x, y, -1.0F);
  }

  public final void updateFold(float x, float y, float flip)
  {
    float newX = x;
    float newY = y;
    // y is kept within 1 and height - 1, and x within -width and 2 * width.
    if (newY >= this.height)
      newY = -1.0F + this.height;
    if (newY <= 0.0F)
      newY = 1.0F;
    // x must not equal 0 or width, the possible x of the corner, so the touch-to-corner line is
    // never vertical.
    if (newX == 0.0F)
      newX = 1.0F;
    if (newX == this.width)
      newX = -1.0F + this.width;
    if (newX <= -this.width)
      newX = 1.0F - this.width;
    if (newX >= 2.0F * this.width)
      newX = -1.0F + 2.0F * this.width;
   
    // Runs on the first call after reset: picks the corner, its opposite corner and the edge
    // clamp.
    if (this.needsInit)
    {
      this.reversed = false;
      this.clampEdge = false;
      this.direction = -1;
      // 根据坐标，分别确定方向
      if (newY < this.height / 2.0F)
      {
        // A non-negative flip picks the left corner when flip is less than x. A negative flip, as
        // moveCorner passes, picks by which half of the width x lies in.
        if (flip >= 0.0F)
        {
          if (flip < newX)
            this.direction = 3;
          else
            this.direction = 1;
        }
        else
        {
          if (newX < this.width / 2.0F)
            this.direction = 3;
          else
            this.direction = 1;
        }
      }
      else
      {
        if (flip >= 0.0F)
        {
          if (flip < newX)
            this.direction = 2;
          else
            this.direction = 0;
        }
        else
        {
          if (newX < this.width / 2.0F)
            this.direction = 2;
          else
            this.direction = 0;
        }
      }
      // In portrait a left corner is turned into the right corner on the same edge, with reversed
      // and clampEdge set.
      if ((this.landscape) || ((this.direction != 2) && (this.direction != 3)))
      {
	  }
      else
      {
          this.reversed = true;
          this.clampEdge = true;
          this.direction -= 2;
      }      
      // 根据方向，确定边界点（边界点A和边界点B的X，Y坐标的对应情况）
      switch (this.direction)
      {
      case 0:	
          this.foldEndX = this.width;
          this.foldEndY = this.height;
          this.originX = 0.0F;
          this.originY = 0.0F;
    	  break;
      case 1:
          this.foldEndX = this.width;
          this.foldEndY = 0.0F;
          this.originX = 0.0F;
          this.originY = this.height;
    	  break;
      case 2:
          this.foldEndX = 0.0F;
          this.foldEndY = this.height;
    	  this.originX = this.width;
          this.originY = 0.0F;
    	  break;
      case 3:
          this.foldEndX = 0.0F;
          this.foldEndY = 0.0F;
          this.originX = this.width;
          this.originY = this.height;
    	  break;
      default:
    	  break;
      }
      // A drag that starts in the middle third of the height, e.g. between 500 and 1000 for a
      // height of 1500, is pinned to the edge.
      if ((newY > this.height / 3.0F) && (newY < this.height / 3.0F * 2.0F))
      {
    	//起始点经过界面的中间区域   
        this.clampEdge = true;
      }
      this.needsInit = false;
      // Applies the same shift moveCorner gives later points, because moveCorner saw reversed as
      // false on this first call.
      if (this.reversed)
        newX -= 0.3F * (this.width - newX);
    }
    {
      float fx = newX;// 焦点X坐标
      float fy = newY;// 焦点Y坐标
      
      // Top-right corner: fy is capped from above by a ceiling that rises to the top edge at both
      // ends. In portrait with width 1000 the cap is 500 for fx from 0 to 666.7. Beyond that it
      // follows the line from (666.7, 500) to (1000, 0), so fx 833.3 caps fy at 250.
      if (this.direction == 1)
      {
        float brX = -this.width;
        float tlX;
        float R = 1.0F;
        float L = 0.0F;
        if (this.landscape)
        {
          tlX = L;
          R = 0.51F;
          L = cornerRadiusY;
        }
        else {
        	tlX = brX;
        }
        if (this.topCurveRight == null)
          this.topCurveRight = new LinearFunction(this.width - this.cornerRadiusY, this.cornerRadiusX * R, this.width, 0.0F);
        if (this.topCurveLeft == null)
          this.topCurveLeft = new LinearFunction(L, this.cornerRadiusX * R, tlX, 0.0F);
        
        // Left of the page, the ceiling follows topCurveLeft, which falls to the top edge at x =
        // -width in portrait.
        if ((fx < L) && (fx > tlX))
        {
        	if(fy > this.topCurveLeft.evaluate(fx))
        	{
        		fy = this.topCurveLeft.evaluate(fx);
        	}
        }
        else
        {
          if (fx < this.width - this.cornerRadiusY)
          {
        	  if(fy > this.cornerRadiusX * R)
        	  {
                  fy = this.cornerRadiusX * R;
        	  }
          }
          else
          {
        	  if(fy > this.topCurveRight.evaluate(fx))
        	  {
        		fy = this.topCurveRight.evaluate(fx);
        	  }
          }
        }
      }
      else if (this.direction == 0)
      {
          float tlX = -this.width;
          float tlY;
          float R = 1.0F;
          float L = 0.0F;
          if (this.landscape)
          {
            tlX = 0.0F;
        	tlY = this.height;
            R = 0.51F;
            L = cornerRadiusY;
          }
          else
          {
            tlY = this.height;
          }
          if (this.bottomCurveRight == null)
            this.bottomCurveRight = new LinearFunction(this.width - this.cornerRadiusY, this.height - this.cornerRadiusX * R, this.width, this.height);
          if (this.bottomCurveLeft == null)
            this.bottomCurveLeft = new LinearFunction(L, this.height - this.cornerRadiusX * R, tlX, tlY);
          if ((fx < L) && (fx > tlX))
          {
        	  if(fy < this.bottomCurveLeft.evaluate(fx))
        	  {
        		fy = this.bottomCurveLeft.evaluate(fx);
        	  }
          }
          else
          {
            if (fx < this.width - this.cornerRadiusY)
            {
            	  if(fy < this.height - this.cornerRadiusX * R)
            	  {
                    fy = this.height - this.cornerRadiusX * R;
            	  }
            }
            else
            {
            	  if(fy < this.bottomCurveRight.evaluate(fx))
            	  {
            		fy = this.bottomCurveRight.evaluate(fx);
            	  }
            }
          }
        }
      else if (this.direction == 2)
      {
          float brX = this.width;
          float trX = 2.0F * this.width;
          float tlY = this.height;
          float R = 1.0F;
          if (this.landscape)
          {
            trX = this.width;
            R = 0.51F;
            brX = this.width - this.cornerRadiusY;
          }
          if (this.bottomCurveMirrorLeft == null)
            this.bottomCurveMirrorLeft = new LinearFunction(this.cornerRadiusY, this.height - this.cornerRadiusX * R, 0.0F, tlY);
          if (this.bottomCurveMirrorRight == null)
            this.bottomCurveMirrorRight = new LinearFunction(brX, this.height - this.cornerRadiusX * R, trX, tlY);
          if (fx < this.cornerRadiusY)
          {
            if(fy < this.bottomCurveMirrorLeft.evaluate(fx))
            {
              fy = this.bottomCurveMirrorLeft.evaluate(fx);
            }
          }
          else
          {
            if (fx < brX)
            {
            	if(fy < this.height - this.cornerRadiusX * R)
            	{
            		fy = this.height - this.cornerRadiusX * R;
            	}
            }
            else
            {
            	if(fy < this.bottomCurveMirrorRight.evaluate(fx))
            	{
                  fy = this.bottomCurveMirrorRight.evaluate(fx);
            	}
            }
          }
        }
      else if (this.direction == 3)
      {
          float brX = this.width;
          float trX = 2.0F * this.width;
          float tlY = 0.0F;
          float R = 1.0F;
          float L = 0.0F;
          if (this.landscape)
          {
            trX = this.width;
            R = 0.51F;
            brX = this.width - this.cornerRadiusY;
          }
          if (this.topCurveMirrorLeft == null)
            this.topCurveMirrorLeft = new LinearFunction(cornerRadiusY, cornerRadiusX * R, L, tlY);
          if (this.topCurveMirrorRight == null)
            this.topCurveMirrorRight = new LinearFunction(brX, cornerRadiusX * R, trX, tlY);
          if (fx < cornerRadiusY)
          {
            if(fy > topCurveMirrorLeft.evaluate(fx))
            {
                fy = topCurveMirrorLeft.evaluate(fx);
            }
          }
          else
          {
            if (fx < brX)
            {
            	if(fy > cornerRadiusX * R)
            	{
            		fy = cornerRadiusX * R;
            	}
            }
            else
            {
            	if(fy > this.topCurveMirrorRight.evaluate(fx))
            	{
            		fy = topCurveMirrorRight.evaluate(fx);
            	}
            }
          }
        }
      // Applied after the region clamps and overrides them, e.g. height 1500 gives fy 1490 for a
      // bottom corner.
      if (this.clampEdge)
      {
          if ((this.direction == 0) || (this.direction == 2))
          {
            fy = this.height - 10.0F;
          }
          else
          {
              if ((this.direction == 1) || (this.direction == 3))
            	  fy = 10.0F;
          }
      }
      cornerX = fx;
      cornerY = fy;
    }
  }

  /**
   * Draws one frame from cornerX and cornerY; updateFold must have run since reset, or direction
   * is -1 and the geometry is not built.
   */
  public final void drawPage(Canvas canvas, Bitmap page, Bitmap back)
  {
	  try{
	    Bitmap r;
	    // For a reversed turn the two bitmaps swap roles: the page argument becomes the full
	    // underlying image and back becomes the flat page on top.
	    if (this.reversed)
	    {
	      this.pageBitmap = page;
	      r = back;
	      back = this.pageBitmap;
	      page = r;
	    }
	    // With no underlying bitmap nothing is drawn at all.
	    if (back != null)
	    {
	      canvas.drawBitmap(back, 0.0F, 0.0F, null);
	      float fx = this.cornerX;//焦点X坐标
	      float fy = this.cornerY;//焦点Y坐标
	      // Midpoint of touch point and corner. The corner coordinate that is 0 drops out, e.g. fy
	      // / 2 for a top corner.
	      if (this.direction == 0)
	        this.foldCenter = new float[] { fx + (this.foldEndX - fx) / 2.0F, fy + (this.foldEndY - fy) / 2.0F };
	      else if (this.direction == 1)
	        this.foldCenter = new float[] { fx + (this.foldEndX - fx) / 2.0F, fy / 2.0F };
	      else if (this.direction == 2)
	        this.foldCenter = new float[] { fx / 2.0F, fy + (this.foldEndY - fy) / 2.0F };
	      else if (this.direction == 3)
	        this.foldCenter = new float[] { fx / 2.0F, fy / 2.0F };
    	  this.foldCurve = new LinearFunction(fx, fy, this.foldEndX, this.foldEndY);
	      // 过中点且垂直于折线的直线
	      this.foldAxis = new LinearFunction(-1.0F / this.foldCurve.slope, this.foldCenter[0] / this.foldCurve.slope + this.foldCenter[1]);
	      // Where the crease meets the corner's horizontal and vertical edges; for the example
	      // above these are (600, 1500) and (1000, 1100).
	      this.edgePointA = new float[] { this.foldAxis.solveX(this.foldEndY), this.foldEndY };
	      this.edgePointB = new float[] { this.foldEndX, this.foldAxis.evaluate(this.foldEndX) };
	      // Half the touch-to-corner distance: sqrt(200² + 200²) ≈ 282.8 in the example, which
	      // gives a segmentOne of about 94.3 in portrait.
	      this.foldLength = Math.sqrt(Math.pow(this.foldEndY - this.foldCenter[1], 2.0D) + Math.pow(this.foldEndX - this.foldCenter[0], 2.0D));
	      //手指倾斜角度
	      double aspectRatio;
	      // In landscape the spacing depends on which half of the width the touch point is in and
	      // on the distance left to the centre line.
	      if (this.landscape)
	      {
	        if ((this.direction != 0) && (this.direction != 1))
	        {
	          if (fx > this.width / 2.0F)
	            this.segmentOne = ((this.width / 2.0F - this.foldLength) / 3.0D);
	          else
	            this.segmentOne = (this.foldLength / 3.0D);
	        }
	        else if (fx > this.width / 2.0F)
	          this.segmentOne = (this.foldLength / 3.0D);
	        else
	          this.segmentOne = ((this.width / 2.0F - this.foldLength) / 3.0D);
	      }
	      else
	        this.segmentOne = (this.foldLength / 3.0D);
	      this.segmentTwo = (2.0D * this.segmentOne);
	      // The two folded edges of the curl, from the touch point to where the crease meets each
	      // page edge.
	      this.curveR = new LinearFunction(fx, fy, this.edgePointA[0], this.edgePointA[1]);
	      this.curveS = new LinearFunction(fx, fy, this.edgePointB[0], this.edgePointB[1]);
	      // The offset side follows the corner's edge: one flag value for bottom corners 0 and 2,
	      // the other for top corners 1 and 3.
	      if ((this.direction == 0) || (this.direction == 2))
	        this.curveP = this.foldAxis.offset(this.segmentOne, false);
	      else if ((this.direction == 1) || (this.direction == 3))
	        this.curveP = this.foldAxis.offset(this.segmentOne, true);
	      if ((this.direction == 0) || (this.direction == 2))
	        this.curveQ = this.foldAxis.offset(this.segmentTwo, false);
	      else if ((this.direction == 1) || (this.direction == 3))
	        this.curveQ = this.foldAxis.offset(this.segmentTwo, true);
	      // Thin offsets of the folded edges, one third of segmentOne; where they meet,
	      // shadowPoint, is the tip of both corner shadows.
	      if ((this.direction == 0) || (this.direction == 1))
	        this.curveT = this.curveR.offset(this.segmentOne / 3.0D, this.curveR.slope > 0.0F);
	      else if ((this.direction == 2) || (this.direction == 3))
	        this.curveT = this.curveR.offset(this.segmentOne / 3.0D, this.curveR.slope < 0.0F);
	      if ((this.direction == 0) || (this.direction == 2))
	        this.curveU = this.curveS.offset(this.segmentOne / 3.0D, false);
	      else if ((this.direction == 1) || (this.direction == 3))
	        this.curveU = this.curveS.offset(this.segmentOne / 3.0D, true);
	      // Parallels to the touch-to-corner line through each crease end point; they place the
	      // curve control points ctrlA and ctrlB.
	      this.shadowCurveA = new LinearFunction(this.foldCurve.slope, this.edgePointA[0], this.edgePointA[1]);
	      this.shadowCurveB = new LinearFunction(this.foldCurve.slope, this.edgePointB[0], this.edgePointB[1]);
	      float rX = this.edgePointA[0];//边界点X坐标
	      float rY = this.edgePointA[1];//边界点Y坐标
	      // Tilt of the folded page in degrees, from the folded edge to edgePointA. In the example
	      // that edge is vertical, so atan2(0, 400) = 0 and the angle is 90.
	      switch (this.direction)
	      {
	    	  case 0:aspectRatio = 90.0D - 180.0D * Math.atan2 (rX - fx, rY - fy)/ Math.PI;
	    	  break;
	    	  case 1:aspectRatio = 180.0D - 180.0D * Math.atan2 (rX - fx, rY - fy)/ Math.PI;
	    	  break;
	    	  case 2:aspectRatio = 180.0D - 180.0D * Math.atan2 (rX - fx, rY - fy)/ Math.PI;
	    	  break;
	    	  case 3:aspectRatio = 90.0D - 180.0D * Math.atan2 (rX - fx, rY - fy)/ Math.PI;
	    	  break;
	    	  default:aspectRatio = 0.0D;
	    	  break;
	      }
	      this.angle = (float)aspectRatio;
	      // Control and end points of the rounded fold, all found by intersecting the lines built
	      // above.
	      this.ctrlA = LinearFunction.intersect(this.shadowCurveA, this.curveP);
	      this.ctrlB = LinearFunction.intersect(this.shadowCurveB, this.curveP);
	      this.cornerPointA = new float[] { this.curveQ.solveX(this.foldEndY), this.foldEndY };
	      this.cornerPointB = new float[] { this.foldEndX, this.curveQ.evaluate(this.foldEndX) };
	      // In landscape these points are kept on the corner's side of the centre line x =
	      // width/2.
	      if (this.landscape)
	      {
	        if (this.direction == 0)
	        {
	          if (this.cornerPointA[0] < this.width / 2.0F)
	          {
	            this.cornerPointA[0] = (this.width / 2.0F);
	            this.cornerPointA[1] = this.height;
	          }
	          if (this.ctrlA[0] < this.width / 2.0F)
	          {
	            this.ctrlA[0] = (this.width / 2.0F);
	            this.ctrlA[1] = (this.height - 2.0F);
	          }
	        }
	        else if (this.direction == 1)
	        {
	          if (this.cornerPointA[0] < this.width / 2.0F)
	          {
	            this.cornerPointA[0] = (this.width / 2.0F);
	            this.cornerPointA[1] = this.height;
	          }
	          if (this.ctrlA[0] < this.width / 2.0F)
	          {
	            this.ctrlA[0] = (this.width / 2.0F);
	            this.ctrlA[1] = 2.0F;
	          }
	        }
	        else if (this.direction == 2)
	        {
	          if (this.cornerPointB[0] > this.width / 2.0F)
	          {
	            this.cornerPointB[0] = (this.width / 2.0F);
	            this.cornerPointB[1] = 0.0F;
	          }
	          if (this.ctrlB[0] > this.width / 2.0F)
	          {
	            this.ctrlB[0] = (this.width / 2.0F);
	            this.ctrlB[1] = (this.height - 2.0F);
	          }
	        }
	        else if (this.direction == 3)
	        {
	          if (this.cornerPointA[0] > this.width / 2.0F)
	          {
	            this.cornerPointA[0] = (this.width / 2.0F);
	            this.cornerPointA[1] = 0.0F;
	          }
	          if (this.ctrlA[0] > this.width / 2.0F)
	          {
	            this.ctrlA[0] = (this.width / 2.0F);
	            this.ctrlA[1] = 2.0F;
	          }
	        }
	      }
	      // Where the first offset line meets the two page edges; these serve as quadratic control
	      // points next to the edges.
	      this.ctrlPointC = new float[] { this.curveP.solveX(this.foldEndY), this.foldEndY };
	      this.ctrlPointD = new float[] { this.foldEndX, this.curveP.evaluate(this.foldEndX) };
	      this.pathPointE = LinearFunction.intersect(this.curveR, this.curveP);
	      this.pathPointF = LinearFunction.intersect(this.curveS, this.curveP);
	      this.pathPointG = LinearFunction.intersect(this.curveR, this.curveQ);
	      this.pathPointH = LinearFunction.intersect(this.curveS, this.curveQ);
	      this.gradientStart = LinearFunction.intersect(this.shadowCurveA, this.curveQ);
	      this.gradientEndA = LinearFunction.intersect(this.curveS, this.curveT);
	      this.gradientEndB = LinearFunction.intersect(this.curveR, this.curveU);
	      this.shadowPoint = LinearFunction.intersect(this.curveT, this.curveU);
	      
	      // 前片的路径
	      frontPath.reset();
	      frontPath.moveTo(this.originX, this.originY);
	      frontPath.lineTo(this.originX, this.foldEndY);
	      frontPath.lineTo(this.cornerPointA[0], this.cornerPointA[1]);
	      frontPath.quadTo(this.ctrlPointC[0], this.ctrlPointC[1], this.ctrlA[0], this.ctrlA[1]);
	      this.frontPath.quadTo(this.pathPointE[0], this.pathPointE[1], this.pathPointG[0], this.pathPointG[1]);
	      this.frontPath.lineTo(fx, fy);
	      this.frontPath.lineTo(this.pathPointH[0], this.pathPointH[1]);
	      this.frontPath.quadTo(this.pathPointF[0], this.pathPointF[1], this.ctrlB[0], this.ctrlB[1]);
	      this.frontPath.quadTo(this.ctrlPointD[0], this.ctrlPointD[1], this.cornerPointB[0], this.cornerPointB[1]);
	      this.frontPath.lineTo(this.foldEndX, this.originY);
	      this.frontPath.close();
	      // 背面路径
	      this.backPath.reset();
	      this.backPath.moveTo(fx, fy);
	      this.backPath.lineTo(this.pathPointG[0], this.pathPointG[1]);
	      this.backPath.quadTo(this.pathPointE[0], this.pathPointE[1], this.ctrlA[0], this.ctrlA[1]);
	      this.backPath.lineTo(this.ctrlB[0], this.ctrlB[1]);
	      this.backPath.quadTo(this.pathPointF[0], this.pathPointF[1], this.pathPointH[0], this.pathPointH[1]);
	      this.backPath.close();
	      // 阴影
	      this.shadowPathA.reset();
	      this.shadowPathA.moveTo(this.shadowPoint[0], this.shadowPoint[1]);
	      this.shadowPathA.lineTo(fx, fy);
	      this.shadowPathA.lineTo(this.pathPointG[0], this.pathPointG[1]);
	      this.shadowPathA.quadTo(this.pathPointE[0], this.pathPointE[1], this.ctrlA[0], this.ctrlA[1]);
	      this.shadowPathA.quadTo(this.ctrlPointC[0], this.ctrlPointC[1], this.cornerPointA[0], this.cornerPointA[1]);
	      this.shadowPathA.close();
	      
	      this.shadowPathB.reset();
	      this.shadowPathB.moveTo(this.shadowPoint[0], this.shadowPoint[1]);
	      this.shadowPathB.lineTo(fx, fy);
	      this.shadowPathB.lineTo(this.pathPointH[0], this.pathPointH[1]);
	      this.shadowPathB.quadTo(this.pathPointF[0], this.pathPointF[1], this.ctrlB[0], this.ctrlB[1]);
	      this.shadowPathB.quadTo(this.ctrlPointD[0], this.ctrlPointD[1], this.cornerPointB[0], this.cornerPointB[1]);
	      this.shadowPathB.close();
	      
	      // 折痕处的渐变阴影
	      this.gradient = new LinearGradient(this.gradientStart[0], this.gradientStart[1], this.edgePointA[0], this.edgePointA[1], Color.argb(230, 0, 0, 0), 0, Shader.TileMode.CLAMP);
	      this.foldPaint.setShader(this.gradient);
	      canvas.drawPaint(this.foldPaint);
	      if (page != null)
	      {
	        // Each clip replaces the previous one, so every draw below is limited to the one path
	        // set just before it.
	        canvas.clipPath(this.frontPath, Region.Op.REPLACE);
	        canvas.drawBitmap(page, 0.0F, 0.0F, null);
	        canvas.clipPath(this.shadowPathA, Region.Op.REPLACE);
	        this.gradient = new LinearGradient(fx, fy, this.gradientEndA[0], this.gradientEndA[1], Color.argb(80, 0, 0, 0), 0, Shader.TileMode.CLAMP);
	        this.foldPaint.setShader(this.gradient);
	        canvas.drawPaint(this.foldPaint);
	        canvas.clipPath(this.shadowPathB, Region.Op.REPLACE);
	        this.gradient = new LinearGradient(fx, fy, this.gradientEndB[0], this.gradientEndB[1], Color.argb(80, 0, 0, 0), 0, Shader.TileMode.CLAMP);
	        this.foldPaint.setShader(this.gradient);
	        canvas.drawPaint(this.foldPaint);
	      }
	      // The back is first filled opaque white; the clip stays on backPath for every draw to
	      // the end of the method.
	      canvas.clipPath(this.backPath, Region.Op.REPLACE);
	      canvas.drawColor(-1);//白色背景
	      if (page != null)
	      {
	      // Tints the back with the page's colour at pixel (10, 3) at alpha 0x99, about 60
	      // percent.
	      canvas.drawColor(page.getPixel(10, 3) & 0xFFFFFF | 0x99000000);
	      float ang = this.angle;
	      this.matrix.reset();
	      // Mirrors the page about its centre, horizontally for corners 0 and 1 and vertically for
	      // 2 and 3, as the back of a sheet is seen reversed.
	      switch (this.direction)
	      {
	      case 0:
	      case 1:
	        this.matrix.postScale(-1.0F, 1.0F, page.getWidth() / 2, page.getHeight() / 2);//水平翻转
	        break;
	      case 2:
	      case 3:
	        this.matrix.postScale(1.0F, -1.0F, page.getWidth() / 2, page.getHeight() / 2);//上下颠倒
	      }
	      // Rotates by the fold angle about a page corner, then moves that corner to the touch
	      // point so the mirrored content lines up with the curl.
	      switch (this.direction)
	      {
	      case 0:
	      case 3:
	        this.matrix.postRotate(ang, 0.0F, page.getHeight());
	        this.matrix.postTranslate(fx, fy + -page.getHeight());
	        break;
	      case 1:
	      case 2:
	        this.matrix.postRotate(ang - 90.0F, 0.0F, 0.0F);
	        this.matrix.postTranslate(fx, fy);
	      }
	      canvas.drawBitmap(page, this.matrix, this.shadowPaint);
	      }
	      // 阴影
	      this.gradient = new LinearGradient(this.ctrlA[0], this.ctrlA[1], this.gradientStart[0], this.gradientStart[1], Color.argb(100, 0, 0, 0), 0, Shader.TileMode.CLAMP);
	      this.foldPaint.setShader(this.gradient);
	      canvas.drawPaint(this.foldPaint);
	    }
	  }catch(Exception e){
		  e.printStackTrace();
	  }
  }
  
  /**
   * Makes the next updateFold choose a corner again; the cached boundary lines are kept, since the
   * size they use does not change.
   */
  public final void reset()
  {
    this.direction = -1;
    this.reversed = false;
    this.needsInit = true;
  }
}
