/*
 * Listens for the end of map animations and starts the next queued one. When none remain, it
 * clears running, re-enables drawing on the animation layer and refreshes the map.
 */
package com.sydedex.mapapi.map;

import android.view.animation.Animation;

import java.util.LinkedList;

class AnimationQueue implements android.view.animation.Animation.AnimationListener
{
    final MapController controller;
    LinkedList pendingAnimations;
    boolean running;
    MapAnimation currentAnimation;

    public AnimationQueue(MapController mapcontroller) {
        currentAnimation = null;
        controller = mapcontroller;
        pendingAnimations = new LinkedList();
        running = false;
        // Creating a MapAnimation up front keeps currentAnimation non-null, which
        // MapController.isAnimating relies on.
        currentAnimation = new MapAnimation(controller.mapContext.viewState.mapView, this);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        MapView mapview = controller.mapContext.viewState.mapView;
        if(pendingAnimations.size() == 0) {
            running = false;
            mapview.animationLayer.setDrawing(true);
            controller.mapContext.refresher.refresh();
        } else {
            Animation next = (Animation)pendingAnimations.remove();
            mapview.animationView.startAnimation(next);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
