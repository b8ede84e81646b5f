package de.telnetec.algorithms;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGText;

import java.util.Vector;

import unnamed.Construction;
import unnamed.ElementPair;

/**
 * A text in the view. The written text may refer to elements: @$"A" stands for the name of A and
 * @#"A" for its value, so <)@$"a"@$"b"= @#"w0" shows e.g. "<)ab= 45.00°". The referenced elements
 * are the inputs; renaming one changes the text.
 */
public class Text extends Construction implements Definable {
	public PGText element;

	/** The written text in pieces: Strings as they are, and PGElements for the references. */
	private Vector pieces = new Vector();
	/** For each piece, whether a reference stands for the value (@#) rather than the name (@$). */
	private Vector showsValue = new Vector();
	/** The element the tool hangs the text on, e.g. "A = (1.00, 2.00)" next to A. */
	private PGElement named;

	public void update() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pieces.size(); i++) {
			Object o = pieces.elementAt(i);
			if (!(o instanceof PGElement))
				sb.append(o);
			else if (((Boolean) showsValue.elementAt(i)).booleanValue())
				sb.append(((PGElement) o).getCoordinateText());
			else
				sb.append(((PGElement) o).label);
		}
		element.text = sb.toString();
	}

	/**
	 * Splits the written text into its pieces and takes the referenced elements as the inputs. A
	 * reference is @$ or @# followed by a name in quotes, or by a bare name of letters and digits
	 * (|@$c|= @#num0). A name the construction does not know stays literal text.
	 */
	public void setText(String s) {
		pieces.removeAllElements();
		showsValue.removeAllElements();
		Vector references = new Vector();
		int from = 0;
		while (from < s.length()) {
			int at = nextReference(s, from);
			if (at < 0) {
				addPiece(s.substring(from), false);
				break;
			}
			int begin = at + 2, end, next;
			if (begin < s.length() && s.charAt(begin) == '"') {
				begin++;
				end = s.indexOf('"', begin);
				if (end < 0)
					end = s.length();
				next = Math.min(end + 1, s.length());
			} else {
				end = begin;
				while (end < s.length() && (Character.isLetterOrDigit(s.charAt(end)) || s.charAt(end) == '_'))
					end++;
				next = end;
			}
			PGElement e = construction == null ? null : construction.findElement(s.substring(begin, end));
			if (at > from)
				addPiece(s.substring(from, at), false);
			if (e == null) {
				addPiece(s.substring(at, next), false);
			} else {
				addPiece(e, s.charAt(at + 1) == '#');
				if (!references.contains(e))
					references.addElement(e);
			}
			from = next;
		}
		PGElement[] in = new PGElement[references.size()];
		references.copyInto(in);
		setElements(in);
	}

	private static int nextReference(String s, int from) {
		int name = s.indexOf("@$", from);
		int value = s.indexOf("@#", from);
		if (name < 0)
			return value;
		if (value < 0)
			return name;
		return Math.min(name, value);
	}

	private void addPiece(Object piece, boolean value) {
		pieces.addElement(piece);
		showsValue.addElement(Boolean.valueOf(value));
	}

	/**
	 * The written text, with each reference under the current name of its element.
	 */
	public String getText() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pieces.size(); i++) {
			Object o = pieces.elementAt(i);
			if (o instanceof PGElement)
				sb.append(((Boolean) showsValue.elementAt(i)).booleanValue() ? "@#\"" : "@$\"")
						.append(((PGElement) o).label).append('"');
			else
				sb.append(o);
		}
		return sb.toString();
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = element = new PGText();
		element.algorithm = this;
		if (named != null) {
			// 8 pixels right of and above the element
			element.target = named;
			element.dockMode = AbstractDockablePG.ATTACHED;
			if (named instanceof PGFlat)
				element.position.set(((PGFlat) named).coordinates);
			element.offset.x = 8;
			element.offset.y = -8;
		}
		return outputs;
	}

	/**
	 * As a tool: one element, which gets a text with its name and value hung on it.
	 */
	public boolean isValidSelection(ElementPair selection) {
		return selection.size() == 1;
	}

	public void initFromSelection(ElementPair selection) {
		named = (PGElement) selection.elementAt(0);
		setText("@$\"" + named.label + "\" = @#\"" + named.label + "\"");
	}

	public int getNextIndex(ElementPair selection) {
		return 0;
	}

	public boolean allowsFreeCreation() {
		return false;
	}
}
