/*
 * Wraps the native face record in a Java object and converts its rectangle and landmark points to
 * Android Rect and PointF copies.
 */
package com.cv.faceapi;

import android.graphics.PointF;
import android.graphics.Rect;

import com.cv.faceapi.CvFaceApiBridge.cv_face_t;
import com.cv.faceapi.CvFaceApiBridge.cv_pointf_t;

public class CvFace extends cv_face_t {

	public CvFace() {
		super();
	}

	/**
	 * Copies every field of rhs and creates new point objects for the first 21 entries, so the
	 * copy holds none of the point objects of rhs.
	 */
	public CvFace(cv_face_t rhs) {
		rect.bottom = rhs.rect.bottom;
		rect.top = rhs.rect.top;
		rect.left = rhs.rect.left;
		rect.right = rhs.rect.right;
		score = rhs.score;
		points_count = rhs.points_count;
		yaw = rhs.yaw;
		pitch = rhs.pitch;
		roll = rhs.roll;
		eye_dist = rhs.eye_dist;
		ID = rhs.ID;
		for(int i=0; i<21; i++) {
			points_array[i] = new cv_pointf_t();
			points_array[i].x = rhs.points_array[i].x;
			points_array[i].y = rhs.points_array[i].y;
		}
	}

	public Rect getRect() {
		Rect r = new Rect();
		r.bottom = rect.bottom;
		r.top = rect.top;
		r.left = rect.left;
		r.right = rect.right;

		return r;
	}
	
	/**
	 * Returns points_count fresh PointF copies, which needs points_count to be no larger than
	 * points_array.
	 */
	public PointF[] getPointsArray() {
		PointF[] pointsArr = new PointF[points_count];
		for(int i=0;i<points_count;i++){
			pointsArr[i] = new PointF();
			pointsArr[i].x = points_array[i].x;
			pointsArr[i].y = points_array[i].y;
		}
		
		return pointsArr;
	}
	
	@Override
	public String toString() {
		return "CvFace" + "(" + getRect() + ", " + score + ")";
	}
}
