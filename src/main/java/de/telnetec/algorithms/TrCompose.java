/*
 * Composes two transform inputs into one TransformElement output. setElements caches each input's
 * matrix and adjoint. createElements binds firstMatrix and secondMatrix to the output's matrix and
 * adjoint and reads the inputs' flags, so it has to run after setElements. update then writes the
 * products straight into the output. draw renders a small node titled COMP with the labels of both
 * inputs.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;

import java.awt.Font;
import java.awt.Graphics;

import unnamed.Previewable;
import unnamed.PortSettings;
import unnamed.ColorScheme;
import unnamed.Construction;
import unnamed.DefaultStyles;
import unnamed.TransformElement;
import unnamed.ElementPair;
import unnamed.Drawable;

public class TrCompose extends Construction implements Definable,Drawable,Previewable
{
// fields ///////////////////////////////////////////////////

public ColorScheme firstMatrix;
public ColorScheme secondMatrix;

public ColorScheme firstInputA;
public ColorScheme firstInputB;

public ColorScheme secondInputA;
public ColorScheme secondInputB;

public ColorScheme composed=new ColorScheme();

// methods //////////////////////////////////////////////////

public void update()
	{
	// Input 0's matrix is taken first and multiplied by input 1's, and the adjoints are combined
	// in the same order. Matrix products generally depend on order, so swapping the inputs can
	// change the result.
	firstMatrix.set(firstInputA).multiply(secondInputA);
	secondMatrix.set(firstInputB).multiply(secondInputB);
	}

public void setElements(PGElement[] e)
	{
	// If an input is not a TransformElement, the cast throws and the trace is printed. Any fields
	// assigned before the failure keep their new values.
	inputs=(PGElement[])e.clone();
	
	try
		{
		firstInputA=((TransformElement)inputs[0]).matrix;
		firstInputB=((TransformElement)inputs[0]).adjoint;
		
		secondInputA=((TransformElement)inputs[1]).matrix;
		secondInputB=((TransformElement)inputs[1]).adjoint;
		} 
		catch (Exception ex)
			{
			ex.printStackTrace();
			}
	}

public PGElement[] createElements()
	{
	outputs=new PGElement[1];
	outputs[0]=new TransformElement();
	
	firstMatrix=((TransformElement)outputs[0]).matrix;
	secondMatrix=((TransformElement)outputs[0]).adjoint;
	
	outputs[0].algorithm=this;

	// Each flag is set on the output only when both inputs carry it.
	if(((TransformElement)inputs[1]).projective && ((TransformElement)inputs[0]).projective) 
		{
		((TransformElement)outputs[0]).projective=true;
		}
	if(((TransformElement)inputs[1]).elliptic && ((TransformElement)inputs[0]).elliptic) 
		{
		((TransformElement)outputs[0]).elliptic=true;
		}
	if(((TransformElement)inputs[1]).hyperbolic && ((TransformElement)inputs[0]).hyperbolic) 
		{
		((TransformElement)outputs[0]).hyperbolic=true;
		}
	
	return outputs;
	}

//////////////////////////////////////////////////////////////////////////

public void initFromSelection(ElementPair selection)
	{
	setElements(new PGElement[] {selection.getTransform(0),selection.getTransform(1)});
	}

public boolean isValidSelection(ElementPair selection)
	{
	return selection.transformCount==2;
	}

public int getNextIndex(ElementPair selection)
	{
	// With zero or one transform selected, this returns the count plus one. From two onward it
	// returns 0.
	return selection.transformCount<2? selection.transformCount+1:0;
	}


///////////////////////////////////////////////////////////////	

private void drawElementLabel(int x, int y, TransformElement e,PortSettings settings, Graphics g)
	{
	Font originalFont=g.getFont();
	g.setFont(DefaultStyles.shared.labelFont);
	g.setColor(settings.style.getLabelColor());
	// The label is drawn 6 pixels left of and 14 below the given point, and the caller's font is
	// restored afterwards.
	g.drawString(e.label,x-6,y+14);	
	g.setFont(originalFont);
	}

public void draw(Graphics g,int x,int y,PortSettings settings)
	{
	g.setColor(settings.style.getGrayColor(8));
	
	Font originalFont=g.getFont();
	g.setFont(DefaultStyles.shared.titleFont);
	g.drawString("COMP",x+4,y+15);
	g.setFont(originalFont);
	
	// inputs	
	drawElementLabel(x+10,y+10,(TransformElement)inputs[0],settings,g);
	drawElementLabel(x+30,y+10,(TransformElement)inputs[1],settings,g);	
	}
}
