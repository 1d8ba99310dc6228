/*
 * Renders a JpdlModel to an RGB image. The canvas reaches the farthest node edge plus MARGIN and
 * is painted white. Transitions are drawn before nodes, so node fills cover the line starts at
 * source centres. Start, end*, fork, join and decision nodes are unlabeled ovals; the others are
 * rounded boxes with centred names.
 */
package org.telnotro.module.wf.engine.core.jpdl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import org.telnotro.module.wf.engine.core.jpdl.model.JpdlModel;
import org.telnotro.module.wf.engine.core.jpdl.model.JpdlModel.JpdlNode;
import org.telnotro.module.wf.engine.core.jpdl.model.JpdlModel.JpdlTransition;

/**
 * 将流程图形模型画成图片：节点为框（开始、结束、分支等为圆），转移为带箭头的连线
 */
public class JpdlModelDrawer
{
	private static final int MARGIN = 20;

	public RenderedImage draw(JpdlModel model)
	{
		// Starting at 1 gives a model without nodes a valid 1×1 image.
		int w = 1, h = 1;
		for(JpdlNode n : model.getNodes())
		{
			w = Math.max(w, n.x + n.width + MARGIN);
			h = Math.max(h, n.y + n.height + MARGIN);
		}
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setStroke(new BasicStroke(1.5f));
		for(JpdlTransition t : model.getTransitions())
		{
			drawTransition(g, t);
		}
		for(JpdlNode n : model.getNodes())
		{
			drawNode(g, n);
		}
		g.dispose();
		return image;
	}

	private void drawNode(Graphics2D g, JpdlNode n)
	{
		boolean round = "start".equals(n.type) || n.type.startsWith("end") || "fork".equals(n.type)
				|| "join".equals(n.type) || "decision".equals(n.type);
		g.setColor(new Color(0xF2, 0xF7, 0xFF));
		if(round)
		{
			g.fillOval(n.x, n.y, n.width, n.height);
		}
		else
		{
			g.fillRoundRect(n.x, n.y, n.width, n.height, 10, 10);
		}
		g.setColor(new Color(0x33, 0x66, 0x99));
		if(round)
		{
			g.drawOval(n.x, n.y, n.width, n.height);
		}
		else
		{
			g.drawRoundRect(n.x, n.y, n.width, n.height, 10, 10);
			g.setColor(Color.BLACK);
			int tw = g.getFontMetrics().stringWidth(n.name);
			// Centres the name horizontally and puts the baseline half an ascent below the box
			// middle.
			g.drawString(n.name, n.x + (n.width - tw) / 2, n.y + n.height / 2 + g.getFontMetrics().getAscent() / 2);
		}
	}

	private void drawTransition(Graphics2D g, JpdlTransition t)
	{
		double x1 = t.from.x + t.from.width / 2.0, y1 = t.from.y + t.from.height / 2.0;
		double x2 = t.to.x + t.to.width / 2.0, y2 = t.to.y + t.to.height / 2.0;
		// 箭头落在目标节点边框上
		double dx = x2 - x1, dy = y2 - y1;
		// s is the fraction of the centre-to-centre vector lying inside the target's bounding
		// rectangle. Centres (100,100) and (300,100) with target width 80 give s = 40/200 = 0.2,
		// so the line ends at x 260. Capping at 1 stops the end from passing the source centre.
		double s = Math.min(dx == 0 ? Double.MAX_VALUE : (t.to.width / 2.0) / Math.abs(dx),
				dy == 0 ? Double.MAX_VALUE : (t.to.height / 2.0) / Math.abs(dy));
		double ex = x2 - dx * Math.min(s, 1), ey = y2 - dy * Math.min(s, 1);
		g.setColor(Color.DARK_GRAY);
		g.drawLine((int)x1, (int)y1, (int)ex, (int)ey);
		double a = Math.atan2(dy, dx);
		// Arrowhead tip at the end point, with two corners 10 px back along the line and 0.4 rad
		// to either side.
		int[] px = {(int)ex, (int)(ex - 10 * Math.cos(a - 0.4)), (int)(ex - 10 * Math.cos(a + 0.4))};
		int[] py = {(int)ey, (int)(ey - 10 * Math.sin(a - 0.4)), (int)(ey - 10 * Math.sin(a + 0.4))};
		g.fillPolygon(px, py, 3);
		if(t.name != null && !"".equals(t.name))
		{
			g.drawString(t.name, (int)((x1 + ex) / 2) + 4, (int)((y1 + ey) / 2) - 4);
		}
	}
}
