/*
 * Drives one frame without the game. It records the current thread as the render thread and builds
 * a world context at the camera position given by the first three arguments. It renders one unit
 * box per following STYLE X Y Z group, then frees the buffers queued for closing and prints each
 * draw that RenderSystem recorded.
 */
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.fenrofen.axiom.editor.EditorUI;
import com.fenrofen.axiom.render.AxiomWorldRenderContext;
import com.fenrofen.axiom.render.renderable.BoundingBoxStyle;
import com.fenrofen.axiom.render.renderable.RenderableUnitBox;

import java.text.DecimalFormat;

import org.joml.Vector3f;

/** Does the game's part for one frame. Arguments: camera X Y Z, then groups of STYLE X Y Z. */
public class UnitBoxExample {
    public static void main(String[] args) {
        RenderSystem.initRenderThread();
        AxiomWorldRenderContext rc = new AxiomWorldRenderContext(new PoseStack(),
            Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
        // A trailing partial group is skipped: seven arguments give one box, six give none.
        for (int i = 3; i + 3 < args.length; i += 4) {
            RenderableUnitBox.render(rc, BoundingBoxStyle.valueOf(args[i]),
                Double.parseDouble(args[i + 1]), Double.parseDouble(args[i + 2]), Double.parseDouble(args[i + 3]));
        }
        // This runs after all boxes are drawn, because a buffer closed here can no longer be
        // drawn.
        EditorUI.endFrame();

        DecimalFormat format = new DecimalFormat("0.##");
        for (RenderSystem.Draw draw : RenderSystem.draws) {
            System.out.println(draw.pipeline().name() + " " + draw.drawState().vertexCount() + " " + draw.drawState().mode()
                + " translation " + draw.modelView().getTranslation(new Vector3f()).toString(format)
                + " colour " + draw.colour().toString(format) + " effect " + draw.effect());
        }
    }
}
