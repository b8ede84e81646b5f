/*
 * Derives a plane transformation from one to four point pairs and stores it, with its adjoint, in
 * a single TransformElement output. setElements splits the inputs into pairs and aliases their
 * coordinates: pair i is inputs 2i and 2i+1. createElements binds resultMatrix and inverseMatrix
 * to the output, so it must follow setElements and precede update. update calls projectPoints once
 * for the first points of the pairs and once for the second points. Each call builds a matrix from
 * four points, filling in missing ones from the geometry, and update then combines the two
 * matrices. isValidSelection sets pairCount, which initFromSelection and draw rely on.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.awt.Font;
import java.awt.Graphics;

import unnamed.Previewable;
import unnamed.Projection;
import unnamed.PortSettings;
import unnamed.ColorScheme;
import unnamed.Construction;
import unnamed.DefaultStyles;
import unnamed.TransformElement;
import unnamed.ElementPair;
import unnamed.Drawable;
import unnamed.ConstructionReset;

public class TrProjection extends Construction implements Definable,Drawable,Previewable
{
// fields ///////////////////////////////////////////////////

public ConstructionReset projA1,projA2,projB1,projB2,origin,axisStart,resultA1,resultA2,auxPoint;
/**
 * Holds the determinant whose sign decides how the conic intersections are paired in the
 * single-pair, non-Projection case.
 */
private Complex complexBuffer=new Complex();

/**
 * Scratch vectors shared by update and projectPoints. projectPoints writes tmpA, and with three
 * pairs it also writes tmpB, tmpC, tmpD, tmpH and tmpK. It never touches tmpI or tmpJ, which
 * update passes into it.
 */
private ConstructionReset 	tmpA=new ConstructionReset(),tmpB=new ConstructionReset(),tmpC=new ConstructionReset(),tmpD=new ConstructionReset(),tmpE=new ConstructionReset(),
				tmpF=new ConstructionReset(),tmpG=new ConstructionReset(),tmpH=new ConstructionReset(),tmpI=new ConstructionReset(),
				tmpJ=new ConstructionReset(),tmpK=new ConstructionReset();

/**
 * Holds the circle in update, and is reused as the column and diagonal matrix inside
 * projectPoints.
 */
private ColorScheme tmpMatrix=new ColorScheme();

public int pairCount;
public boolean projective;

public ColorScheme resultMatrix,inverseMatrix,conicMatrixA=new ColorScheme(),conicMatrixB=new ColorScheme();

// methods //////////////////////////////////////////////////

public void projectPoints(ConstructionReset a, ConstructionReset b, ConstructionReset c, ConstructionReset d,ColorScheme to)
	{
			// With a Projection and one or two pairs, c and d are overwritten by the geometry's
			// first and second points.
			if (projective && (pairCount==2 || pairCount==1))
				{
				c.set(((Projection)geometry).getFirstPoint());
				d.set(((Projection)geometry).getSecondPoint());
				}

			// With three pairs, d is constructed. tmpH is (a×b) crossed with the axis and then
			// with c, tmpK is (a×c) crossed with the axis and then with b, and d is tmpH×tmpK.
			// Standardized copies are used, so a, b and c stay unchanged.
			if (pairCount==3)
				{
				tmpB.set(a).standardize();
				tmpC.set(b).standardize();
				tmpD.set(c).standardize();
				
				tmpH.cross(tmpB,tmpC).crossWith(((Projection)geometry).getAxis()).crossWith(tmpD);
				tmpK.cross(tmpB,tmpD).crossWith(((Projection)geometry).getAxis()).crossWith(tmpC);
				
				d.set(tmpH).crossWith(tmpK);				
				}
		
			// to begins as the adjoint of the matrix with columns a, b, c. Example: if a, b, c are
			// the unit vectors, that adjoint is the identity. With d=(1,2,3), tmpA is (1,2,3), the
			// adjoint of diag(1,2,3) is diag(6,3,2), and to becomes diag(6,3,2) before normalize.
			tmpMatrix.setColumns(a,b,c);

			// adjoint matrix
			to.adjoint(tmpMatrix);
			
			// transform d
			tmpA.set(d).transform(to);
			
			tmpMatrix.setDiagonal(tmpA);
			tmpMatrix.adjoint(tmpMatrix);
			to.multiply(tmpMatrix);
			
			// normalize to
			to.normalize();

	}

public void update()
	{

		// only if there is only ONE point pair
		
		if (pairCount==1)
			{	
			// Only one pair is given, so the second pair is derived. axisStart copies projA1, the
			// circle through origin and axisStart is built, and that circle is intersected with
			// the line joining origin and axisStart.
			axisStart.set(projA1);
		
			// tmpMatrix holds this circle only until the intersect below, because projectPoints
			// later reuses it.
			geometry.circle(axisStart,origin,tmpMatrix);  
			
			tmpB.cross(origin,axisStart);
			
			tmpMatrix.intersect(tmpB,tmpC,tmpD);
			
			// take the intersection farther from origin
			if (origin.distance(tmpC)<origin.distance(tmpD))
				{
				projA2.set(tmpD);
				} else projA2.set(tmpC);
			
			// This branch ends with a return. A Projection with one pair instead falls through to
			// the general path below, using the axisStart and projA2 just computed.
			if (!projective)
				{
				
				// tmpE and tmpF are tmpB projected through origin and through projA1. Each of them
				// meets the geometry's conic in two points.
				geometry.project(tmpB,origin,tmpE);
				geometry.project(tmpB,projA1,tmpF);
				
				geometry.getConic().intersect(tmpE,tmpG,tmpI);
				geometry.getConic().intersect(tmpF,tmpH,tmpJ);
				
				tmpB.cross(tmpE,tmpF);
				
				tmpG.normalize();
				tmpI.normalize();
				
				tmpH.normalize();
				tmpJ.normalize();
				
				complexBuffer.determinant(auxPoint,tmpG,tmpJ);
				
				if (complexBuffer.isPositive())
					{
			
					resultA1.set(tmpG);
					projB1.set(tmpH);

					resultA2.set(tmpI);
					projB2.set(tmpJ);
					} else 
				
					{
				
					resultA1.set(tmpG);
					projB1.set(tmpJ);

					resultA2.set(tmpI);
					projB2.set(tmpH);
					}
				
			// Both projectPoints calls share tmpI and tmpJ, the conic's meets with the line
			// joining origin and projA1, as their first two points.
			tmpB.cross(origin,projA1);	
				
			geometry.getConic().intersect(tmpB,tmpI,tmpJ);
			projectPoints(tmpI,tmpJ,resultA1,resultA2,conicMatrixA);
			projectPoints(tmpI,tmpJ,projB1,projB2,conicMatrixB);
			// B is replaced by the transpose of its adjoint before the two matrices are combined.
			conicMatrixB.adjoint(conicMatrixB).transpose();

			
		
			resultMatrix.set(conicMatrixA);
			resultMatrix.normalize();
			resultMatrix.multiply(conicMatrixB).normalize();
			
			// inverse matrix

			inverseMatrix.adjoint(resultMatrix).normalize();

			
			return;
			}
			}
		// The first matrix comes from the first point of each pair (inputs 0, 2, 4, 6) and the
		// second from the second point (inputs 1, 3, 5, 7).
		projectPoints(origin,axisStart,resultA1,resultA2,conicMatrixA);
		projectPoints(projA1,projA2,projB1,projB2,conicMatrixB);
		conicMatrixB.adjoint(conicMatrixB).transpose();
			
		
			// resultMatrix is the normalized A times the adjusted B, normalized again, and
			// inverseMatrix is its adjoint.
			resultMatrix.set(conicMatrixA);
			resultMatrix.normalize();
			resultMatrix.multiply(conicMatrixB).normalize();
			
			// inverse matrix

			inverseMatrix.adjoint(resultMatrix).normalize();
		
		} 

public void setElements(PGElement[] e)
	{
	super.setElements(e);
	// Example: two or three inputs give 1, four give 2, six give 3 and eight give 4. With three
	// inputs, inputs[2] becomes auxPoint.
	pairCount=e.length/2;
	
	// geometry must be set before this call.
	projective=geometry instanceof Projection;

	// Fresh objects fill the slots that the pair count leaves unset. For each pair count, every
	// vector that update or projectPoints writes is one of these fresh objects, never an input
	// point's coordinates.
	origin=new ConstructionReset();
	axisStart=new ConstructionReset();
	resultA1=new ConstructionReset();
	resultA2=new ConstructionReset();
	projA1=new ConstructionReset();
	projA2=new ConstructionReset();
	projB1=new ConstructionReset();
	projB2=new ConstructionReset();

	try
		{
		// Coordinates are assigned by reference, so update always reads the input points' current
		// values.
		if (pairCount>0) origin=((PGPoint)inputs[0]).coordinates;
		if (pairCount>1) axisStart=((PGPoint)inputs[2]).coordinates;
		if (pairCount>2) resultA1=((PGPoint)inputs[4]).coordinates;
		if (pairCount>3) resultA2=((PGPoint)inputs[6]).coordinates;
		
		if (pairCount>0) projA1=((PGPoint)inputs[1]).coordinates;
		if (pairCount>1) projA2=((PGPoint)inputs[3]).coordinates;
		if (pairCount>2) projB1=((PGPoint)inputs[5]).coordinates;
		if (pairCount>3) projB2=((PGPoint)inputs[7]).coordinates;
		
		// auxiliary point
		if (pairCount==1 && !projective) 
			{
			auxPoint=((PGPoint)inputs[2]).coordinates;
			}
		
		} catch (Exception ex) {ex.printStackTrace();}
	}

public PGElement[] createElements()
	{
	outputs = new PGElement[1];
	outputs[0] = new TransformElement();

	// Binding these to the output's matrix and adjoint lets update write its results directly into
	// the output.
	resultMatrix=((TransformElement)outputs[0]).matrix;	
	inverseMatrix=((TransformElement)outputs[0]).adjoint;

	// Below, projective is set only for a regular Projection with one or two pairs, and hyperbolic
	// or elliptic only with one pair.
	outputs[0].algorithm = this;
	
	((TransformElement)outputs[0]).projective=geometry instanceof Projection && ((Projection)geometry).isRegular() && (pairCount==1 || pairCount==2);
	((TransformElement)outputs[0]).hyperbolic=geometry instanceof Hyperbolic && pairCount==1;
	((TransformElement)outputs[0]).elliptic=geometry instanceof Elliptic && pairCount==1;

	return outputs;
	}



//////////////////////////////////////////////////////////////////////////

public void initFromSelection(ElementPair selection)
	{
	// Uses the pairCount left by isValidSelection. Selection order becomes input order, so points
	// 0 and 1 form the first pair. A pairCount of 0 sets nothing.
	switch (pairCount)
		{
		case 1:
		
			// A Projection takes two points. Otherwise a third point is added and later serves as
			// auxPoint.
			if (geometry instanceof Projection)
				{
				setElements(new PGElement[] {selection.getPoint(0),selection.getPoint(1)});
				} else
				{setElements(new PGElement[] {selection.getPoint(0),selection.getPoint(1),selection.getPoint(2)});}
				
			break;
		case 2:	
			setElements(new PGElement[] {selection.getPoint(0),selection.getPoint(1),selection.getPoint(2),selection.getPoint(3)});
			break;
			
		case 3:	
			setElements(new PGElement[] {selection.getPoint(0),selection.getPoint(1),selection.getPoint(2),selection.getPoint(3),selection.getPoint(4),selection.getPoint(5)});
			break;
		case 4:	
			setElements(new PGElement[] {selection.getPoint(0),selection.getPoint(1),selection.getPoint(2),selection.getPoint(3),selection.getPoint(4),selection.getPoint(5),selection.getPoint(6),selection.getPoint(7)});
			break;
			
		}
	}

public boolean isValidSelection(ElementPair selection)
	{

	// Sets pairCount as a side effect. Three points mean one pair plus an auxiliary point,
	// accepted only when the geometry is not a Projection (there two wait for it). Counts of 1, 5, 7 or above 8 fail.
	if (selection.pointCount==2 && geometry instanceof Projection) 
		{
		pairCount=1;
		return true;
		}
	if (selection.pointCount==3 && !(geometry instanceof Projection)){
		pairCount=1;
		return true;
		}
		
	if (selection.pointCount==4) 
		{
		pairCount=2;
		return true;
		}
	if (selection.pointCount==6) 
		{
		pairCount=3;
		return true;
		}
	if (selection.pointCount==8) 
		{
		pairCount=4;
		return true;
		}
	
	return false;
	}

public int getNextIndex(ElementPair selection)
	{
	// With zero or one point selected, this returns the count plus one. From two onward it returns
	// 0.
	return selection.pointCount<2? selection.pointCount+1:0;
	}


///////////////////////////////////////////////////////////////	

public void drawLineSymbol(Graphics g,int x,int y,PortSettings settings)
	{
	// Draws an arrow: a three-pixel-thick shaft from x+17 to x+33 plus head strokes from x+27 that
	// converge on (x+33, y+10).
	g.setColor(settings.style.getGrayColor(8));
	g.drawLine(x+17,y+10,x+33,y+10);
	g.drawLine(x+17,y+11,x+32,y+11);
	g.drawLine(x+17,y+9 ,x+32,y+9 );

	g.drawLine(x+27,y+6,x+33,y+10);
	g.drawLine(x+27,y+14,x+33,y+10);
	g.drawLine(x+27,y+7,x+33,y+10);
	g.drawLine(x+27,y+13,x+33,y+10);
	g.drawLine(x+27,y+8,x+33,y+10);
	g.drawLine(x+27,y+12,x+33,y+10);
	}

public void drawTwoPoints(Graphics g,int x,int y,PortSettings settings)
	{
	// points and connection line ....
	
	int o=10;
	
	// Markers sit at x+8 and x+42, on either side of the arrow.
	drawLineSymbol(g,x,y,settings);
	
	// inputs
	
	drawPointMarker(x+o-2,y+10,(PGPoint)inputs[0],settings,g);
	drawPointMarker(x+o+32,y+10,(PGPoint)inputs[1],settings,g);		
	}
	
public void drawFourPoints(Graphics g,int x,int y,PortSettings settings)
	{
	// points and connection line ....
	
	int o=10;

	int sy=5;
	
	// Labels are drawn in rows 12 pixels apart. The six- and eight-point versions use 9 and 7
	// pixels.
	drawLineSymbol(g,x,y+sy,settings);
	
	// inputs
	
	drawPointName(x+o-2,y+sy+3,(PGPoint)inputs[0],settings,g);
	drawPointName(x+o+32,y+sy+3,(PGPoint)inputs[1],settings,g);		

	drawPointName(x+o-2,y+sy+15,(PGPoint)inputs[2],settings,g);
	drawPointName(x+o+32,y+sy+15,(PGPoint)inputs[3],settings,g);		
	}

public void drawSixPoints(Graphics g,int x,int y,PortSettings settings)
	{
	// points and connection line ....
	
	int o=10;
	int sy=5;	
	
	drawLineSymbol(g,x,y+sy,settings);
	
	drawPointName(x+o-2,y+sy,(PGPoint)inputs[0],settings,g);
	drawPointName(x+o+32,y+sy,(PGPoint)inputs[1],settings,g);		

	drawPointName(x+o-2,y+sy+9,(PGPoint)inputs[2],settings,g);
	drawPointName(x+o+32,y+sy+9,(PGPoint)inputs[3],settings,g);		
	
	drawPointName(x+o-2,y+sy+18,(PGPoint)inputs[4],settings,g);
	drawPointName(x+o+32,y+sy+18,(PGPoint)inputs[5],settings,g);
	}
	
public void drawEightPoints(Graphics g,int x,int y,PortSettings settings)
	{
	// points and connection line ....
	
	int o=10;
	int sy=5;	
	
	drawLineSymbol(g,x,y+sy,settings);
	
	drawPointName(x+o-2,y+sy-1,(PGPoint)inputs[0],settings,g);
	drawPointName(x+o+32,y+sy-1,(PGPoint)inputs[1],settings,g);		

	drawPointName(x+o-2,y+sy+6,(PGPoint)inputs[2],settings,g);
	drawPointName(x+o+32,y+sy+6,(PGPoint)inputs[3],settings,g);		
	
	drawPointName(x+o-2,y+sy+13,(PGPoint)inputs[4],settings,g);
	drawPointName(x+o+32,y+sy+13,(PGPoint)inputs[5],settings,g);	
	
	drawPointName(x+o-2,y+sy+20,(PGPoint)inputs[6],settings,g);
	drawPointName(x+o+32,y+sy+20,(PGPoint)inputs[7],settings,g);
	}

private void drawPointMarker(int x, int y, PGPoint ppoint,PortSettings settings,Graphics g)
	{
	drawPointWithLabel(x,y,ppoint,settings,g,5);
	}

private void drawPointWithLabel(int x, int y, PGPoint ppoint,PortSettings settings,Graphics g,int maxCircleSize)
	{
	drawCircle(x,y,ppoint,settings,g,maxCircleSize);

	drawPointName(x+3,y+12,ppoint,settings,g);
	}

public void drawCircle(int x, int y, PGPoint ppoint,PortSettings settings,Graphics g,int maxCircleSize)
	{
	Font f=g.getFont();

	// The radius is capped at maxCircleSize. Example: size 8 with a cap of 5 gives a 10-pixel oval
	// drawn from (x-5, y-5).
	int circleSize=ppoint.appearance.size;
	circleSize=(circleSize>maxCircleSize?maxCircleSize:circleSize);
	
	int ax=x-circleSize;
	int ay=y-circleSize;
	
	int s=circleSize*2;
	
	int style=ppoint.appearance.colorIndex;

	// A colorIndex of 0 is replaced by 1 for the outline color.
	if (style==0) style=1;

	g.setColor(ppoint.getColor(settings.penStyle));
	g.fillOval(ax,ay,s,s);
	
	g.setColor(settings.style.getColor(style));
	g.drawOval(ax,ay,s,s);

	}
	
public void drawPointLines(int x,int y,PGElement ppoint,PortSettings settings,Graphics g)
	{
	Font f=g.getFont();
	// lineWidth sets how many 17-pixel vertical lines are drawn: 1 gives one line, 2 adds one at
	// x+1, and 3 or more adds another at x-1.
	int connectionNumber=ppoint.appearance.lineWidth;

	int ay=x,by=y;

	int type=ppoint.appearance.colorIndex;

	if (type==0) type=1;
	
	g.setColor(ppoint.getColor(settings.altPenStyle));

	g.drawLine(ay,by,ay,by+17);
	if (connectionNumber>1) g.drawLine(ay+1,by,ay+1,by+17);
	if (connectionNumber>2) g.drawLine(ay-1,by,ay-1,by+17);
	}

public void drawPointName(int x, int y, PGElement ppoint,PortSettings settings,Graphics g)
	{
	Font f=g.getFont();
	
	g.setFont(DefaultStyles.shared.labelFont);
	g.setColor(settings.style.getLabelColor());
	// The label is drawn 6 pixels left of and 4 below the point, and the caller's font is restored
	// afterwards.
	g.drawString(ppoint.label,x-6,y+4);	
	g.setFont(f);
	}

public void draw(Graphics g,int x,int y,PortSettings settings)
	{
	// pairCount selects the layout. With any other value, nothing is drawn.
	if (pairCount==1) drawTwoPoints(g,x,y,settings);
	if (pairCount==2) drawFourPoints(g,x,y,settings);
	if (pairCount==3) drawSixPoints(g,x,y,settings);
	if (pairCount==4) drawEightPoints(g,x,y,settings);
	}
}
