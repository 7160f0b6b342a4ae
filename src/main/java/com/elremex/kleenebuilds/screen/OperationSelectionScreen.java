/*
 * Main menu for one OperationContext. Each registered operation gets a button that opens its
 * config screen, with this screen as parent and the shared context. A direct button replaces the
 * selection's corner blocks. Footer buttons lead to Settings, the action log (whose close returns
 * here) and back to the parent. The selection volume is drawn under the title.
 */
package com.elremex.kleenebuilds.screen;

import com.elremex.kleenebuilds.operation.BuildOperation;
import com.elremex.kleenebuilds.operation.OperationContext;
import com.elremex.kleenebuilds.operation.OperationRegistry;
import com.elremex.kleenebuilds.world.BlockChange;
import com.elremex.kleenebuilds.world.WorldEditService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class OperationSelectionScreen extends class_437 {
	private final class_437 parent;
	private final OperationContext context;

	public OperationSelectionScreen(class_437 parent, OperationContext context) {
		super(class_2561.method_43470("Kleene Builds"));
		this.parent = parent;
		this.context = context;
	}

	@Override
	protected void method_25426() {
		int buttonWidth = 220;
		int x = (this.field_22789 - buttonWidth) / 2;
		// Operation buttons start below the title and selection lines and stack 26 pixels apart,
		// which is 20 of height plus a 6-pixel gap.
		int y = 54;

		for (BuildOperation operation : OperationRegistry.all()) {
			this.method_37063(class_4185.method_46430(operation.displayName(), button -> {
				this.field_22787.method_1507(operation.createConfigScreen(this, this.context));
			}).method_46434(x, y, buttonWidth, 20).method_46431());
			y += 26;
		}

		// Placed after the loop, so its height depends on how many operations are registered; the
		// extra 6 pixels separate it from the list.
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Delete Corner Blocks"), button -> this.deleteCornerBlocks()).method_46434(x, y + 6, buttonWidth, 20).method_46431());
		int footerWidth = 88;
		int footerGap = 7;
		// Centres three 88-wide buttons with two 7-pixel gaps, 278 pixels in total: on a 400-wide
		// screen footerX is 61.
		int footerX = (this.field_22789 - (footerWidth * 3 + footerGap * 2)) / 2;
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Settings"), button -> this.field_22787.method_1507(new SettingsScreen(this))).method_46434(footerX, this.field_22790 - 34, footerWidth, 20).method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Action Log"), button -> this.field_22787.method_1507(new ActionLogScreen(this))).method_46434(footerX + footerWidth + footerGap, this.field_22790 - 34, footerWidth, 20).method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> this.method_25419()).method_46434(footerX + (footerWidth + footerGap) * 2, this.field_22790 - 34, footerWidth, 20).method_46431());
	}

	private void deleteCornerBlocks() {
		// Capacity 2 covers one change per distinct corner.
		List<BlockChange> changes = new ArrayList<>(2);
		changes.add(new BlockChange(this.context.selection().corner1(), class_2246.field_10124.method_9564()));
		// When both corners are the same position, only one change is queued, so that position is
		// not listed twice.
		if (!this.context.selection().corner2().equals(this.context.selection().corner1())) {
			changes.add(new BlockChange(this.context.selection().corner2(), class_2246.field_10124.method_9564()));
		}

		// Both changes go to WorldEditService.apply in a single call under the name "Delete Corner
		// Blocks".
		WorldEditService.apply(this.context, "Delete Corner Blocks", changes);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFF);
		// The volume is shown exactly as the selection reports it.
		context.method_27534(this.field_22793, class_2561.method_43470("Selection: " + this.context.selection().volume() + " blocks"), this.field_22789 / 2, 35, 0xA0A0A0);
	}

	@Override
	public void method_25419() {
		if (this.field_22787 != null) {
			this.field_22787.method_1507(this.parent);
		}
	}
}
