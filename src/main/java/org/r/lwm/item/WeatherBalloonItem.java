/*
 * A plain item with no behaviour beyond the base Item.
 */
package org.r.lwm.item;

import net.minecraft.world.item.Item;

public class WeatherBalloonItem extends Item {
    public WeatherBalloonItem(Item.Properties properties) {
        super(properties);
    }
}
