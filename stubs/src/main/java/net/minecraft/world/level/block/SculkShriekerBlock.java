// Stand-in for the Minecraft client: the sculk shrieker; one that can summon calls a warden.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.Fluids;

public class SculkShriekerBlock extends Block {
    public static final BooleanProperty CAN_SUMMON = BooleanProperty.create("can_summon");

    public SculkShriekerBlock() {
        super(true, Fluids.EMPTY, Set.of(), CAN_SUMMON);
    }
}
