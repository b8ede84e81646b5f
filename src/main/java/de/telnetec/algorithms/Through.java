/*
 * Builds a line through one input point, with its direction kept in lineVector. update sets the
 * output line's coordinates to lineVector crossed with the point's coordinates, and copies the
 * point's status onto them. For interactive changes, refresh records the current line as start and
 * also computes an end value. updateFromComplex then blends start and end by a complex parameter,
 * while recompute jumps straight to end. saveState and loadState persist only lineVector, and
 * getLabel shows it as an angle.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.text.DecimalFormat;
import java.util.Vector;

import unnamed.Construction;
import unnamed.IncidenceLink;
import unnamed.Dependent;
import unnamed.ElementPair;
import unnamed.ConstructionReset;

public class Through extends Construction implements SemiMultiAddable,Dependent
{
// fields ///////////////////////////////////////////////////

public static final DecimalFormat angleFormat=new DecimalFormat("##0.##");

public PGLine line;
public PGPoint point;

private ConstructionReset start=new ConstructionReset(),end=new ConstructionReset(),target=new ConstructionReset();
public boolean dragging;
/**
 * Read by update and getLabel, and the only value saveState stores. It starts at (1,0,0).
 */
private ConstructionReset lineVector=new ConstructionReset(1.0,0.0,0.0);

// methods //////////////////////////////////////////////////

///////////////////////////////////////////////////////////////////////

public void update()
	{
	((PGFlat)line).coordinates.cross(lineVector,((PGFlat)point).coordinates).setStatus(((PGFlat)point).coordinates.status);
	}
	
public void updateFromComplex(Complex z)
	{
	// z selects the blend of start and end. The blend is then crossed with REFERENCE and
	// normalized, just as recompute does with end alone.
	lineVector.interpolate(start,end,z);
	lineVector.crossWith(ConstructionReset.REFERENCE).normalize();
	}
	
public void recompute()
	{
	lineVector.set(end);
	lineVector.crossWith(ConstructionReset.REFERENCE).normalize();
	}
	
public void setPosition(PGElement element, ConstructionReset position) 
	{
	target.set(position);
	// Clearing dragging makes the next refresh take end from the point and this target instead of
	// from start.
	dragging=false;
    }

public void refresh()
	{
	start.set(((PGFlat)line).coordinates).normalize();
    // While dragging, end is start scaled by 0.02. Otherwise end is the cross product of the point
    // and target, normalized.
    if (dragging) end.set(start).scale(0.02);
    else          end.cross(((PGFlat)point).coordinates,target).normalize();
    }	

public void startDrag()
	{
	dragging=true;
	}

public void addListeners()
	{
    super.addListeners();
		
    }

public void removeListeners()
	{
    super.removeListeners();
		
    }

//////////////////////////////////////////////////////////////////////////

public PGElement[] createElements()
	{
	super.outputs=new PGElement[1];
	super.outputs[0]=line=new PGLine();
	line.algorithm=this;
	return super.outputs;
	}

public void setElements(PGElement[] elements)
	{
	super.setElements(elements);
	try
		{
		point=(PGPoint)super.inputs[0];
 } catch (Exception e){e.printStackTrace();}
	}

public Class associate()
	{
	return Join.class;
	}

public void initFromSelection(ElementPair s)
	{
	setElements(new PGElement[] {s.getPoint(0)});
	}

public boolean isValidSelection(ElementPair s)
	{
	return s.pointCount==1;
	}

public int getMinElements()
	{
	return 0;
	}

public int getMaxElements()
	{
	return 1;
	}
	
///////////////////////////////////////////////////////////////////////////

public void loadState(Vector v)
	{
	lineVector.set((ConstructionReset)v.elementAt(0));
    }

public void saveState(Vector v)
	{
	v.addElement(lineVector);
    }

public void addJoinTo(Vector forEachJoin,PGElement p) 
	{
	// The link joins the input point to the output line. It gets its own output and is updated
	// before being appended to forEachJoin.
	Construction j=new IncidenceLink();
	
	j.setElements(new PGElement[] {super.inputs[0],super.outputs[0]});

	j.createElements();
	j.update();

	forEachJoin.addElement(j);
	}
//////////////////////////////////////////////////////////////////////////////

public String getLabel()
	{
	StringBuffer sb=new StringBuffer();
	
	sb.append(super.getLabel());
	sb.append(";");

	// Example: xRe=1 and yRe=1 give an atan2 of 45°, negated to -45, then raised by 180 to 135. So
	// every label angle lies in [0, 180).
	double angle=-Math.atan2(lineVector.yRe,lineVector.xRe)*180/Math.PI;
	
	if (angle<0.0) angle+=180;
	
	sb.append(angleFormat.format(angle));
	sb.append("\u00b0");
	
	return sb.toString();
	}

public boolean isEquivalent(Algorithm algorithm)
	{
	// The input point is compared by reference, so two Through constructions on the same point
	// object match.
	return 	algorithm instanceof Through &&
			algorithm.getInput()[0]==super.inputs[0]; 
	}

public int getNextIndex(ElementPair s)
	{
	return 0;
	}
	
}
