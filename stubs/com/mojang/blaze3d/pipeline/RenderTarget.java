// Stand-in for the game's RenderTarget: nothing to hold here; null stands for the main target.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
}
