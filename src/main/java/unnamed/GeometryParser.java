/*
 * Reads a token stream describing a geometry sketch and replays it onto the AppletHost in sketch:
 * choosing the geometry, running algorithms that create labelled elements, and creating ports,
 * behaviors and hardware, followed by an optional exercise block of input, hints and solutions.
 * parse is the entry point; it builds elementsByName from the sketch and then dispatches on the
 * next token to one rule method per statement kind. Most rules store a target object in the shared
 * field current and then call parseOperation, which finds a public method on that object by name
 * and argument classes and invokes it by reflection. Values are parsed into strings, known
 * elements, Booleans, Complex numbers, vectors, triples or matrices. Each rule catches
 * RecognitionException, reports it, skips the offending token and discards tokens until one in its
 * error set. sketch and version must be assigned before parse is called, because parse
 * dereferences both.
 */
package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.Exercise;
import de.telnetec.geometry.Hint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.impl.BitSet;

public class GeometryParser extends LLkParser
    implements ParserListener {

    /**
     * Shared logger; every failed lookup, load or invocation is reported here at debug level
     * instead of being thrown.
     */
    public static final Log log
        = Log.getLogger("geometry.parser");
    
/**
 * Receiver for parseOperation. parseProgram, parseReference, parsePort, parseBehavior,
 * parseHardware, parseHint, parseInput and parseSolution each assign it before their operations
 * are parsed, so an operation always acts on the most recently opened target.
 */
public Object current = null;



	/**
	 * Host being rebuilt; its construction, factory, kernel, view and exercise are all read or
	 * written during parsing.
	 */
	public AppletHost sketch;

	/**
	 * Format version of the input; only the exact string "1.0" switches the host into legacy mode
	 * for the duration of the parse.
	 */
	public String version;
	/**
	 * Maps labels to elements. It is rebuilt from the sketch at the start of parse, extended by
	 * each algorithm call, and read by parseReference and parseValue to turn label strings into
	 * elements.
	 */
	public Hashtable elementsByName;
	
 	/**
 	 * Running counters handed to each new Hint and then incremented. parse never resets them, so
 	 * they keep counting across repeated parses on the same parser.
 	 */
 	public int hintIndex, solutionIndex;
 	
 	public GeometryParser(TokenStream input) {
 		// Two tokens of lookahead are needed because parseStringList and parseValue decide on
 		// LA(2).
 		this(input, 2);
 	}
 	public GeometryParser(TokenStream input, int k) {
 		super(input, k);
    // Registers the names in tokenNames, which the base class uses to build its error messages.
    super.tokenNames = tokenNames;
 	}
 	public final void parse() throws RecognitionException, TokenStreamException {
 		
 		
		try {
 		
    // The map is built before any statement is read, so references and argument labels can name
    // elements that already exist in the sketch.
    elementsByName = ConstructionUtil.buildElementMap(sketch);
 		sketch.legacyFormat = version.equals("1.0");
		
 		// Statements until EOF or the "exercise" block.
		while(true) {
 			// Token types are indexes into tokenNames: 1 is EOF and 16 is "exercise"; either one
 			// ends the statement list.
 			if ((LA(1)==1) || (LA(1)==16)) break;
 			// Statement kinds are chosen by their first token: "Geometry", "program", "behavior",
 			// "port", "hardware", an output list opened by LPAREN or LCURLY (algorithm call), or
 			// LABEL/"null" (reference to a named element).
 			if (LA(1)==19) {
 				parseGeometry();
 			} else if (LA(1)==14) {
 				parseProgram();
 			} else if (LA(1)==12) {
 				parseBehavior();
 			} else if (LA(1) == 4) {
 				parsePort();
 			} else if (LA(1) == 13) {
 				parseHardware();
 			} else if ( (LA(1)==6)||(LA(1) == 8)) {
 				parseAlgorithmCall();
 			} else if ( (LA(1)==22)||(LA(1)==23)) {
 				parseReference();
 			} else break;
 		};
 		// After the statements only an exercise block or EOF may follow; any other token, such as
 		// a stray SEMI, raises NoViableAltException, which is handled by the catch below.
 		if (LA(1)==16)
 			parseExercise();
 		else if (LA(1)!=1)
 			throw new NoViableAltException(LT(1), getFilename());

			// Once every statement has been applied, the tool is reset, the selection is cleared
			// and the whole construction is recomputed, so elements reflect all algorithms and
			// operations that ran.
			sketch.construction.tool.update(null);
			sketch.construction.selection.clear();
			sketch.construction.recomputeAll();

			
      // Runs after recomputeAll, leaving no element selected and taking the host out of legacy
      // mode for later editing.
      sketch.construction.selection.selected = null;
      sketch.legacyFormat = false;

		} 
		catch (RecognitionException ex){
			// Standard recovery for every rule: report the error, drop the current token, then
			// skip to a token in this rule's error set so the caller can continue.
			reportError(ex);
			consume();
			consumeUntil(errorSet0);
		}
	}
 	
 	/**
 	 * Syntax is "program" DOT followed by one operation; the operation is applied to the sketch's
 	 * construction itself.
 	 */
 	final public void parseProgram() throws RecognitionException, TokenStreamException {
 		
 		
		try {      // for error handling
			match(14);
			match(15);
      current  = sketch.construction;
 			parseOperation();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet1);
		}
 	}
 	    
/** A reference points to an element in the construction. The next
 *  command will then operate on this element.
 */
 	final public void parseReference() throws RecognitionException, TokenStreamException {
 		
 		
		Vector args = new Vector();
		
		Object ref = null;
		
		try {      // for error handling
			// The name is a LABEL with its quotes removed, or null for the "null" keyword.
			String name = parseString();
			match(15);
            // The map entry is cast to PGElement, so every value in elementsByName must be a
            // PGElement.
            current = (PGElement)elementsByName.get( name);
            // For an unknown label the rest of the statement is skipped up to and including its
            // SEMI; nothing is invoked and current is left null.
            if (current == null) {
               log.debug("Never heard of " + name + " in " + elementsByName);
               consumeUntil(9); match(9); return;
            }
 			parseOperation();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet1);
		}
 	}
 	
/** This identifies the geometry of our sketch
 */
 	final public void parseGeometry() throws RecognitionException, TokenStreamException {
 		
 		
		Token id = null;
		
		try {      // for error handling
			// Syntax is "Geometry" DEFINE IDENT SEMI; the identifier's text selects the geometry
			// before the terminating semicolon is matched.
			match(19);
			match(20);
			id = LT(1);
			match(5);
			ConstructionUtil.setGeometry(sketch, id.getText());
			match(9);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet1);
		}
 	}
 	
 	/**
 	 * Syntax is (labels) DEFINE Name(args); or {labels} DEFINE Name(args); the brace form sets
 	 * multi. The label list may end with a bracketed triple that is passed on as a
 	 * ConstructionReset.
 	 */
 	final public void parseAlgorithmCall() throws RecognitionException, TokenStreamException {
 		
 		
		Token name = null;
		
		Vector args = new Vector();
		
		Vector output = null;
		
		boolean multi = false;
		
		ConstructionReset manTrans = null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case 6:
			{
				match(6);
				output = parseStringList();
				match(7);
				break;
			}
			case 8:
			{
				match(8);
				output = parseStringList();
				match(10);
				multi = true;
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			 }
 			match(20);
			name = LT(1);
			match(5);
			match(6);
			// Any token that can start a value leads to an argument list; RPAREN alone means no
			// arguments and args stays empty.
			switch ( LA(1)) {
			case 6:  case 22:  case 23:
			case 24:  case 25:  case 26:
			case 27:	case 28:  case 29:
			{
				args = parseArguments();
				break;
			}
			case 7:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			 }
			match(7);

			// We need to find the algorithm class.
			int outputLength = output.size();
			// When the output list ended with a triple, that entry is not a label. It is removed
			// from the count so only labels are registered; for example ("A","B",[…]) has size 3
			// and outputLength 2.
			if (output.elementAt(outputLength - 1) instanceof ConstructionReset) {
				outputLength = outputLength - 1;
				manTrans = (ConstructionReset)output.elementAt(outputLength);
			}

			Algorithm algorithm = null;
			
			try {
				// The algorithm class is looked up by its simple name in the algorithms package
				// and built with its no-argument constructor; each failure is only logged and
				// leaves algorithm null.
				Class clazz = Class.forName("de.telnetec.algorithms." + name.getText());
				log.debug(clazz);
				algorithm = (Algorithm)clazz.newInstance();
				algorithm.setKernel(sketch.kernel);
			} catch (ClassNotFoundException cnfe) {
				log.debug("unknown algorithm:"+name.getText());
			} catch (IllegalAccessException cnfe) {
				log.debug("illegal access:"+name.getText());
			} catch (InstantiationException e) {
				log.debug("instantiation exception:"+name.getText());
			} catch (ClassCastException e2) {
				log.debug("wrong class (not an algorithm):"+name.getText());
			}

            // An unknown algorithm consumes only the terminating SEMI and creates nothing.
            if (algorithm == null) { match(9); return; }
               
			// Text algorithms skip argument checking; any other algorithm creates output only when
			// setArguments accepts args, and the semicolon is matched either way.
			if ((algorithm instanceof Text) || (algorithm.setArguments(args))) {
				// The steps run in a fixed order: create elements, attach to the construction,
				// compute, initialise output, finish. Labels are applied only after this, once the
				// output elements exist.
				algorithm.createElements();
				algorithm.setProgram(sketch.construction);
				algorithm.compute();
				algorithm.initOutput();
				algorithm.finish();

				if (multi) {
					algorithm.setOutputLabels(output, manTrans);
				} else {
					algorithm.setOutputLabels(output);
				}

				// Only the first outputLength outputs are examined. Elements with a null label are
				// neither mapped nor added, and a label reused later replaces the earlier map
				// entry.
				PGElement el[] = algorithm.getOutput();
				for (int i=0; i<outputLength; i++) {
					String s = el[i].label;
					if (s!=null) {
						elementsByName.put(s, el[i]);
                  sketch.addElement(el[i]);
					}
				}
			}
			match(9);			
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet1);
		}
 	}
 	
 	/**
 	 * Syntax is "port" IDENT ( ) { operations }; the factory creates the port by name, it is
 	 * registered with the host, and it becomes current for the block.
 	 */
 	final public void parsePort() throws RecognitionException, TokenStreamException {
 		
 		
 		Object port = null;
		
		Token name = null;
		
		try {      // for error handling
			match(4);
			name = LT(1);
			match(5);
			match(6);
			match(7);
			try {
         		port = sketch.factory.create(name.getText());
         		sketch.register(port);
            	current = port;
         	} catch (Exception e) {
         		log.debug(e);
         		// If creation fails, everything through the next RCURLY is discarded, so the
         		// block's opening brace and operations are skipped together.
         		consumeUntil(10); match(10); return;
         	}

			match(8);
			{
			operations:
			do {
				// Every operation starts with an IDENT; any other token ends the block, which must
				// then close with RCURLY.
				if ((LA(1)==5)) {
					parseOperation();
				}
				else {
					break operations;
				}
				
			} while (true);
			}
			match(10);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet1);
		}
 	}
 	
 	/**
 	 * Syntax is "behavior" { Name ( ) ; operations }; the animation class is loaded from the
 	 * animations package by name, and if loading fails the block is skipped through its RCURLY.
 	 */
 	final public void parseBehavior() throws RecognitionException, TokenStreamException {
 		
 		
		Object behavior = null;
		
		Token name = null;
		Animation animation = null;
		
		try {      // for error handling
			match(12);
			match(8);
			name = LT(1);
			match(5);
			try {
         animation = (Animation)Class.forName("de.telnetec.animations."+name.getText()).newInstance();
      }
      catch (Exception ex) {
         log.debug("unknown animation:" + name.getText());
         consumeUntil(10); match(10); return;
      }
			// The animation is attached to the host before it becomes current, so the operations
			// that follow act on an attached animation.
			animation.attach(sketch);
			current = animation;
			match(6);
			match(7);
			match(9);
			{
			operations:
			do {
				if ((LA(1)==5)) {
					parseOperation();
				}
				else {
					break operations;
				}
				
			} while (true);
			}
			match(10);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet1);
		}
 	}
 	
 	/**
 	 * Syntax matches behavior blocks. If the named class cannot be loaded, the plain Hardware
 	 * created above is installed instead and a message goes to standard error; the view is
 	 * repainted after the block closes.
 	 */
 	final public void parseHardware() throws RecognitionException, TokenStreamException {
 		
 		
 		Object behavior = null;
		
		Token name = null;
		Hardware hw = new Hardware();
		
		try {      // for error handling
			match(13);
			match(8);
			name = LT(1);
			match(5);
			try {
				hw = (Hardware)Class
                         .forName("de.telnetec.hardware."+name.getText())
                         .newInstance();
         	} catch (Exception e) { 
				System.err.println("cannot load hardware, missing class d.c.h." + name.getText());
         	}
			ConstructionUtil.setHardware(sketch, hw);
			current = hw;
			match(6);
			match(7);

			match(9);
			{
			operations:
			do {
				if ((LA(1)==5)) {
					parseOperation();
				}
				else {
					break operations;
				}
				
			} while (true);
			}
			match(10);
			sketch.view.repaint();
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet1);
		}
 	}
 	/**
 	 * Syntax is "exercise" { input-block then any mix of hint and solution blocks }. The input
 	 * Exercise is stored in the host first, because the hint and solution loops append to its
 	 * vectors.
 	 */
 	final public void parseExercise() throws RecognitionException, TokenStreamException {
 		
 		
 		Object behavior = null;
		
		Token name = null;
		Exercise inp = null;
		Hint hint = null;
    
		
		try {      // for error handling
			match(16);
			match(8);
			inp=parseInput();
			sketch.exercise = inp;

			while (true) {
				if (LA(1)==11) {
					hint=parseHint();
					sketch.exercise.hints.addElement(hint);
				}
				else if (LA(1)==18) {
					hint=parseSolution();
					sketch.exercise.solutions.addElement(hint);
 				}
 				else 
 					break;
 			}
 			match(10);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet0);
		}
 	}
 	
 	/**
 	 * Syntax is IDENT ( args ) SEMI; the identifier names a public method on current, which is
 	 * called with the parsed arguments.
 	 */
 	final public void parseOperation() throws RecognitionException, TokenStreamException {
 		
        
		Token name = null;
		
        Vector args = new Vector();
		
		try {      // for error handling
			name = LT(1);
			match(5);
			match(6);
			switch ( LA(1)) {
			case 6:  case 22:  case 23:
			case 24:  case 25:  case 26:
			case 27:  case 28:  case 29:
			{
				args = parseArguments();
				break;
			}
			case 7:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			 }
			match(7);
        if (log.isEnabled()) {
            log.debug("Operating on "+current + " with " + name);
        }
      
           
           
           String methodName = name.getText();
        
           // Lookup types are built per argument: a non-null value that is not a PGElement uses
           // its runtime class (String, Boolean, Complex, Vector, …), while PGElements and nulls
           // are declared as PGElement. Because getMethod matches declared types exactly, a target
           // method taking Object for a String argument will not be found.
           Class[] parameterTypes = new Class[args.size()];
           Object[] parameters = new Object[args.size()];
           for (int i = 0; i < args.size(); i++) {
                parameters[i] = args.elementAt(i);
              if (parameters[i] != null &&
                 !(args.elementAt(i) instanceof PGElement)) {
                 parameterTypes[i] = args.elementAt(i).getClass();
              } else {
                 parameterTypes[i] = PGElement.class;
              }
           }
           
           Method method = null;

           try {
             method =
                 current.getClass().getMethod(methodName, parameterTypes);
           } catch (NoSuchMethodException nsme) {
              // A missing method is logged as one line of the form class:method:type:type…,
              // listing the signature that was looked up, and the statement ends at its SEMI.
              log.debug("Unknown operation, add this to .dop");
              StringBuffer sb = new StringBuffer();
              sb.append(current.getClass().getName());
              sb.append(":");
              sb.append(methodName);
              sb.append(":");
              for (int i = 0; i < parameterTypes.length; i++) {
                if (i > 0) sb.append(":");
                sb.append(parameterTypes[i]);
              }
              log.debug(sb);
              match(9);
              return;
           }
           catch (SecurityException se) {
              log.debug("Security restriction on: " +
                 methodName + "(" + parameterTypes + ")");
              match(9);
              return;
           }

           if (method != null) {
              try {
                 // Exceptions thrown inside the invoked method are logged and swallowed, so one
                 // failing operation does not stop the rest of the file.
                 method.invoke(current, parameters);
              } catch (InvocationTargetException ite) {
             log.debug("While invoking "+
                 methodName + "(" + parameterTypes + "):");
            log.debug(ite.getTargetException());
              } catch (IllegalAccessException ia) {
             log.debug("While invoking "+
                 methodName + "(" + parameterTypes + "):");
              log.debug(ia);
              }
           }
			match(9);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet2);
		}
 	}
 	
 	final public Hint parseHint() throws RecognitionException, TokenStreamException {
 		Hint hint;
 		// The Hint is created and made current before its keyword is matched, so hintIndex
 		// advances even if the block turns out to be malformed.
 		hint = new Hint(sketch, false, hintIndex++);
 		current = hint;
		
		try {      // for error handling
			match(11);
			match(8);
			{
			operations:
			do {
				if ((LA(1)==5)) {
					parseOperation();
				}
				else {
					break operations;
				}
				
			} while (true);
			}
			match(10);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet3);
		}
		return hint;
  }
	
	final public Exercise parseInput() throws RecognitionException, TokenStreamException {
 		
 		// The Exercise is created and made current before its tokens are matched; its operations
 		// configure the exercise's input.
 		Exercise ex = new Exercise(sketch);
 		ex.hasInput = true;
    current = ex;
		
		try {      // for error handling
			match(17);
			match(8);
			
			{
			operations:
			do {
				if ((LA(1)==5)) {
					parseOperation();
				}
				else {
					break operations;
				}
				
			} while (true);
			}
			match(10);
		}
		catch (RecognitionException ex1) {
			reportError(ex1);
			consume();
			consumeUntil(errorSet3);
		}
		return ex;
 	}
	
	final public Hint parseSolution() throws RecognitionException, TokenStreamException {
 		Hint hint;
 		// Passing true marks this Hint as a solution; solutions are numbered separately from hints
 		// through solutionIndex.
 		hint = new Hint(sketch, true, solutionIndex++); 
 		current = hint;
 		
		try {      // for error handling
			match(18);
			match(8);
			{
			operations:
			do {
				if ((LA(1)==5)) {
					parseOperation();
				}
				else {
					break operations;
				}
				
			} while (true);
			}
			match(10);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet3);
		}
		return hint;
		
	}
 	/**
 	 * Parses one or more comma-separated values into a Vector in source order; null values are
 	 * kept as entries.
 	 */
 	final public Vector parseArguments() throws RecognitionException, TokenStreamException {
 		
 		
		Vector vec = new Vector();
		
		Object a1 = null;
		
		try {      // for error handling
			a1=parseValue();
			vec.addElement(a1);
			while (true) {
				if ((LA(1)==21)) {
					match(21);
					a1=parseValue();
					vec.addElement(a1);
				}
				else {
					break;
				}
				
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet4);
		}
 		return vec;
 	}
 	
 	final public String parseString() throws RecognitionException, TokenStreamException {
 		
 		
		Token token = null;
		
		String a1 = null;
		
		try {      // for error handling
			{
			switch ( LA(1)) {
			case 22:
			{
				token = LT(1);
				match(22);
				String s = token.getText();
            	// The first and last characters of the LABEL text are stripped, for example the
            	// token text "P1" with its quotes becomes P1; the "null" keyword leaves a1 null.
            	a1 = s.substring(1, s.length() -1);

				break;
			}
			case 23:
			{
				match(23);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			 }
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet5);
		}
 		return a1;
 	}
 	
 	final public Vector parseStringList() throws RecognitionException, TokenStreamException {
 		
 		
 		Vector strings = new Vector();
		
		String s = null;
    
    Object t = null;
    
		
		try {      // for error handling
			s=parseString();
			strings.addElement(s);
			// The second token of lookahead decides the case: a COMMA followed by LABEL or "null"
			// continues the list, while a COMMA followed by anything else must introduce the
			// trailing triple.
			while ( (LA(1)==21) && ((LA(2)==22)||(LA(2)==23))) {
				match(21);
				s=parseString();
				strings.addElement(s);
 			} // while

			// After the labels only COMMA plus a triple, RPAREN or RCURLY may follow; for example
			// ("A", null, [...]) yields "A", null and a ConstructionReset.
			switch (LA(1)) {
      case 21:
         match(21);
         t = parseTriple();
         strings.addElement(t);
         break;
      case 7:
      case 10:
         break;
      default:
        throw new NoViableAltException(LT(1), getFilename());
      }
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet6);
		}
         
 		return strings;
 	}
 	
 	final public Object parseValue() throws RecognitionException, TokenStreamException {
 		
 		
		Object val = null;
        
		try {      // for error handling
			switch ( LA(1)) {
			case 6:
			{
				match(6);
				// A parenthesised list becomes a Vector; "()" gives an empty Vector, so nested
				// lists can be passed as single arguments.
				val = new Vector();
				switch ( LA(1)) {
				case 6:  case 22:  case 23:
				case 24:  case 25:  case 26:
				case 27:	case 28:  case 29:
				{
					val = parseArguments();
					break;
				}
				case 7:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				 }
				match(7);
				break;
			}
			case 22:  case 23:
			{
				String t = parseString();
            // A string naming a known element becomes that element; any other string stays a
            // String; "null" gives null. For example, if "P" is mapped the argument is that
            // PGElement, otherwise the String "P".
            if (t != null && (val = elementsByName.get(t)) == null) {
               val = t;
            }
				break;
			}
         
			case 24:  case 25:
			{
				val=parseBoolean();
				break;
			}
			case 26:  case 27:  case 28:
			{
				val=parseComplex();
				break;
			}
         
         case 29:
         {
           // After LBRACK, a sign or NUMBER starts a triple, while a second LBRACK starts a nested
           // three-by-three matrix.
           if (LA(2)==26 ||
               LA(2)==27 ||
               LA(2)==28) {
                val = parseTriple();
           } else if (LA(2) == 29) {
                val = parseMatrix();
           } else {
             throw new NoViableAltException(LT(1), getFilename());
           }
         }
         break;
      
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			 }
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet7);
		}
 		return val;
 	}
 	
 	/**
 	 * Parses an optional PLUS or MINUS, a NUMBER as the real part, and an optional signed
 	 * imaginary part. For example MINUS 1.5 PLUS 2 i gives re = -1 * 1.5 = -1.5 and im = 2;
 	 * without an imaginary part, im keeps the value Complex's constructor gives it.
 	 */
 	final public Complex parseComplex() throws RecognitionException, TokenStreamException {
 		
 		
		Complex c = null;
		Token d = null;
    double re = 0;
    double sign = 1;
		
		try {      // for error handling
         c = new Complex();
			{
			switch ( LA(1)) {
			case 26:
			{
				match(26);
				break;
			}
			case 27:
			{
				match(27);
            sign *= -1;
				break;
			}
			case 28:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			 }
			}
			d = LT(1);
			match(28);
         c.re = sign * Double.valueOf(d.getText()).doubleValue();
			{
			// A real-only number must be followed by COMMA, RPAREN or RBRACK, the tokens that can
			// close a value in a list, triple or matrix.
			switch ( LA(1)) {
			case 26:
			case 27:
			{
            c.im = parseDouble();
				break;
			}
			case 21:
			case 7:
			case 30:
			{
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			 }
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet8);
		}
		
 		return c;
 	}
 	
 	/**
 	 * Syntax is [c, c, c]; the three complex numbers are passed to ConstructionReset in order.
 	 */
 	final public ConstructionReset parseTriple() throws RecognitionException, TokenStreamException {
 		
 		
 		ConstructionReset triple = null;

		Complex p, q, r;
        
		try {      // for error handling
			match(29);
			p = parseComplex();
			match(21);
			q = parseComplex();
			match(21);
			r = parseComplex();
			match(30);
         triple = new ConstructionReset(p, q, r);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet9);
		}
 		return triple;
 	}
    
    /**
     * Syntax is [[c,c,c][c,c,c][c,c,c]]: rows are bracketed and are not separated by commas, and
     * the nine entries reach ColorScheme row by row.
     */
    final public ColorScheme parseMatrix() throws RecognitionException, TokenStreamException {
 		
 		
        ColorScheme cs = null;
        
        Complex p, q, r;
        
		
		try {      // for error handling
			match(29);
            match(29);
			p = parseComplex();
			match(21);
			q = parseComplex();
			match(21);
			r = parseComplex();
			match(30);
            match(29);
            Complex s1 = parseComplex();
			match(21);
			Complex s2 = parseComplex();
			match(21);
			Complex s3 = parseComplex();
			match(30);
            match(29);
            Complex t1 = parseComplex();
			match(21);
			Complex t2 = parseComplex();
			match(21);
			Complex t3 = parseComplex();
			match(30);
			match(30);
            
			cs = new ColorScheme(p, q, r, s1, s2, s3, t1, t2, t3);

		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet7);
		}

 		return cs;
 	}
 	
 	/**
 	 * "true" and "false" map to the shared Boolean constants, so parseOperation looks up
 	 * Boolean-typed parameters for them.
 	 */
 	final public Boolean parseBoolean() throws RecognitionException, TokenStreamException {
 		
 		
         
		Boolean boolval = null;
        
		
		try {      // for error handling
			switch ( LA(1)) {
			case 24:
			{
				match(24);
				boolval = Boolean.TRUE;
				break;
			}
			case 25:
			{
				match(25);
				boolval = Boolean.FALSE;
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			 }
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet7);
		}
 		return boolval;
 	}
 	
 	/**
 	 * Parses a signed imaginary part in either order: sign NUMBER [STAR] unit, or sign unit STAR
 	 * [sign] NUMBER. In the second form both signs multiply, so MINUS i STAR MINUS 3 gives (-1) *
 	 * (-1) * 3 = 3.
 	 */
 	final public double parseDouble() throws RecognitionException, TokenStreamException {
 		
 		
		double number = 0;
		Token num = null;
        
               double sign = 1;
               double realPart = 0;
		
		try {      // for error handling
			switch ( LA(1)) {
			case 26:
			{
				match(26);
				break;
			}
			case 27:
			{
				match(27);
				sign = -sign;
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			 }
			{
			switch ( LA(1)) {
			case 28:
			{
				num = LT(1);
				match(28);
                                realPart = Double.valueOf(num.getText()).doubleValue();
                                number = sign * realPart;
				{
				// In the number-first form STAR is optional, so 2i and 2*i are both accepted; in
				// the unit-first form STAR is required.
				switch ( LA(1)) {
				case 31:
				{
					match(31);
					break;
				}
				case 32:
				case 33:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				 }
				}
				parseImaginaryUnit();
				break;
			}
			case 32:
			case 33:
			{
				parseImaginaryUnit();
				match(31);
				{
				switch ( LA(1)) {
				case 26:
				{
					match(26);
					break;
				}
				case 27:
				{
					match(27);
					sign = -sign;
					break;
				}
				case 28:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				 }
				}
				num = LT(1);
				match(28);
                                realPart = Double.valueOf(num.getText()).doubleValue();
                                number = sign * realPart;
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			 }
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet8);
		}
 		return number;
 	}
 	
 	/**
 	 * Accepts "I" or "i" as the imaginary unit; the two are treated the same and produce no value.
 	 */
 	final public void parseImaginaryUnit() throws RecognitionException, TokenStreamException {
 		
 		
		
		try {      // for error handling
			switch ( LA(1)) {
			case 32:
			{
				match(32);
				break;
			}
			case 33:
			{
				match(33);
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			 }
		}
		catch (RecognitionException ex) {
			reportError(ex);
			consume();
			consumeUntil(errorSet10);
		}
 	}
 	
 	
 	/**
 	 * Indexed by token type, so match(14) expects "program" and match(9) expects SEMI; the base
 	 * class uses these names in its error messages.
 	 */
 	public static final String[] tokenNames = {
 		"<0>",
 		"EOF",
 		"<2>",
 		"NULL_TREE_LOOKAHEAD",
 		"\"port\"",
 		"IDENT",
 		"LPAREN",
 		"RPAREN",
 		"LCURLY",
 		"SEMI",
 		"RCURLY",
 		"\"hint\"",
 		"\"behavior\"",
 		"\"hardware\"",
 		"\"program\"",
 		"DOT",
 		"\"exercise\"",
 		"\"input\"",
 		"\"solution\"",
 		"\"Geometry\"",
 		"DEFINE",
 		"COMMA",
 		"LABEL",
 		"\"null\"",
 		"\"true\"",
 		"\"false\"",
 		"PLUS",
 		"MINUS",
 		"NUMBER",
 		"LBRACK",
 		"RBRACK",
 		"STAR",
 		"\"I\"",
 		"\"i\"",
 		"CCHAR",
 		"LT",
 		"GT",
 		"ESC",
 		"DIGIT",
 		"WS",
 		"SL_COMMENT",
 		"ML_COMMENT",
 		"EXPONENT"
 	};
 	
 	/**
 	 * Each errorSet is a bit set of token types at which a rule's recovery stops skipping; it is
 	 * built from a long array and passed to consumeUntil in the matching rule's catch block.
 	 */
 	private static final long[] makeErrorSet0() {
 		long[] data = { 2L, 0L};
 		return data;
 	}
 	public static final BitSet errorSet0 = new BitSet(makeErrorSet0());
 	private static final long[] makeErrorSet1() {
 		long[] data = { 13201746L, 0L};
 		return data;
 	}
 	public static final BitSet errorSet1 = new BitSet(makeErrorSet1());
 	private static final long[] makeErrorSet2() {
 		long[] data = { 13203314L, 0L};
 		return data;
 	}
 	public static final BitSet errorSet2 = new BitSet(makeErrorSet2());
 	private static final long[] makeErrorSet3() {
 		long[] data = { 265216L, 0L};
 		return data;
 	}
 	public static final BitSet errorSet3 = new BitSet(makeErrorSet3());
 	private static final long[] makeErrorSet4() {
 		long[] data = { 128L, 0L};
 		return data;
 	}
 	public static final BitSet errorSet4 = new BitSet(makeErrorSet4());
 	private static final long[] makeErrorSet5() {
 		long[] data = { 2131072L, 0L};
 		return data;
 	}
 	public static final BitSet errorSet5 = new BitSet(makeErrorSet5());
 	private static final long[] makeErrorSet6() {
 		long[] data = { 1152L, 0L};
 		return data;
 	}
 	public static final BitSet errorSet6 = new BitSet(makeErrorSet6());
 	private static final long[] makeErrorSet7() {
 		long[] data = { 2097280L, 0L};
 		return data;
 	}
 	public static final BitSet errorSet7 = new BitSet(makeErrorSet7());
 	private static final long[] makeErrorSet8() {
 		long[] data = { 1075839104L, 0L};
 		return data;
 	}
 	public static final BitSet errorSet8 = new BitSet(makeErrorSet8());
 	private static final long[] makeErrorSet9() {
 		long[] data = { 2098304L, 0L};
 		return data;
 	}
 	public static final BitSet errorSet9 = new BitSet(makeErrorSet9());
 	private static final long[] makeErrorSet10() {
 		long[] data = { 3223322752L, 0L};
 		return data;
 	}
 	public static final BitSet errorSet10 = new BitSet(makeErrorSet10());
 }
