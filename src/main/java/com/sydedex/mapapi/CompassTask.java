/*
 * Moves a point toward a target's pixel position in steps that grow on each tick, and passes each
 * intermediate position to the holder. Once the task is not running, the point jumps straight to
 * the target. onStop resets the holder.
 */
package com.sydedex.mapapi;

final class CompassTask extends TimedTask {
    private MapPoint target;
    private int x;
    private int y;
    private int xOffset;
    private int yOffset;
    private int steps;
    private ChoiceDialogHolder holder;

    private int stepToward(int current, int target, int delta) {
        int next;
        if (target > current) {
            next = current + delta;
            if (next >= target) {
                this.steps = 0;
                next = target;
            }
        } else {
            next = current - delta;
            if (next <= target) {
                this.steps = 0;
                next = target;
            }
        }
        return next;
    }

    @Override
    protected final void onTick() {
        int targetX = this.target.getPixelX();
        int targetY = this.target.getPixelY();
        if (!isRunning()) {
            this.x = targetX;
            this.y = targetY;
            this.holder.update(new MapPoint(this.y, this.x, true));
            return;
        }
        this.steps++;
        // Starting from zero, the offsets become 2, 8 and 20 after three ticks, so the movement
        // speeds up.
        this.xOffset += this.steps * (this.steps + 1);
        this.yOffset += this.steps * (this.steps + 1);
        this.x = stepToward(this.x, targetX, this.xOffset);
        this.y = stepToward(this.y, targetY, this.yOffset);
        // stepToward sets steps to zero when it reaches a target, which here also clears the
        // accumulated offsets.
        if (this.steps == 0) {
            this.xOffset = 0;
            this.yOffset = 0;
        }
        this.holder.update(new MapPoint(this.y, this.x, true));
    }

    @Override
    protected final void onStop() {
        this.holder.reset();
    }

    protected CompassTask() {
        super(0, 0);
    }
}
