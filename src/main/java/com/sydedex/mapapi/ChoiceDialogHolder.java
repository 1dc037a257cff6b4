package com.sydedex.mapapi;

/**
 * Receives the steps of a pan animation and moves the map centre with them.
 */
final class ChoiceDialogHolder {
    private final MapController controller;

    ChoiceDialogHolder(MapController controller) {
        this.controller = controller;
    }

    void update(MapPoint point) {
        controller.setCenter(point);
    }

    /**
     * The animation is over; the centre stays where its last step put it.
     */
    void reset() {
    }
}
