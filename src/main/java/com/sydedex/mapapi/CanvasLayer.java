package com.sydedex.mapapi;

import android.graphics.Canvas;

interface CanvasLayer {
    void draw(Canvas canvas);
}
