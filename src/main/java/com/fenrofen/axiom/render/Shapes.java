package com.fenrofen.axiom.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

public class Shapes {
    /** Each edge coloured by the axis it runs along: x red, y green, z blue. */
    public static void directionalLineBox(VertexConsumer consumer, float x1, float y1, float z1, float x2, float y2, float z2, float lineWidth) {
        lineBox(consumer, new float[]{x1, y1, z1}, new float[]{x2, y2, z2}, lineWidth, true);
    }

    public static void lineBox(VertexConsumer consumer, float x1, float y1, float z1, float x2, float y2, float z2, float lineWidth) {
        lineBox(consumer, new float[]{x1, y1, z1}, new float[]{x2, y2, z2}, lineWidth, false);
    }

    private static void lineBox(VertexConsumer consumer, float[] from, float[] to, float lineWidth, boolean directional) {
        for (int axis = 0; axis < 3; axis++) {
            float[] colour = {1, 1, 1};
            if (directional) {
                colour = new float[3];
                colour[axis] = 1;
            }
            float[] normal = new float[3];
            normal[axis] = Math.signum(to[axis] - from[axis]);
            int u = (axis + 1) % 3;
            int v = (axis + 2) % 3;
            // The four edges along this axis, at each corner of the other two.
            for (int corner = 0; corner < 4; corner++) {
                float[] start = from.clone();
                start[u] = (corner & 1) == 0 ? from[u] : to[u];
                start[v] = (corner & 2) == 0 ? from[v] : to[v];
                float[] end = start.clone();
                end[axis] = to[axis];
                for (float[] point : new float[][]{start, end}) {
                    consumer.addVertex(point[0], point[1], point[2])
                        .setColor(colour[0], colour[1], colour[2], 1)
                        .setNormal(normal[0], normal[1], normal[2])
                        .setLineWidth(lineWidth);
                }
            }
        }
    }

    /** One triangle strip; faces are joined by repeating the last corner of one and the first of the next. */
    public static void shadedBox(VertexConsumer consumer, float x1, float y1, float z1, float x2, float y2, float z2) {
        // The grey, then four corners as x y z
        float[][] faces = {
            {1.0f, x1, y2, z1, x1, y2, z2, x2, y2, z1, x2, y2, z2}, // up
            {0.5f, x1, y1, z1, x2, y1, z1, x1, y1, z2, x2, y1, z2}, // down
            {0.8f, x1, y1, z1, x1, y2, z1, x2, y1, z1, x2, y2, z1}, // north
            {0.8f, x1, y1, z2, x2, y1, z2, x1, y2, z2, x2, y2, z2}, // south
            {0.6f, x2, y1, z1, x2, y2, z1, x2, y1, z2, x2, y2, z2}, // east
            {0.6f, x1, y1, z1, x1, y1, z2, x1, y2, z1, x1, y2, z2}, // west
        };
        for (int face = 0; face < faces.length; face++) {
            if (face > 0) {
                shadedVertex(consumer, faces[face], 0);
            }
            for (int corner = 0; corner < 4; corner++) {
                shadedVertex(consumer, faces[face], corner);
            }
            if (face < faces.length - 1) {
                shadedVertex(consumer, faces[face], 3);
            }
        }
    }

    private static void shadedVertex(VertexConsumer consumer, float[] face, int corner) {
        int i = 1 + corner * 3;
        consumer.addVertex(face[i], face[i + 1], face[i + 2]).setColor(face[0], face[0], face[0], 1);
    }
}
