package unnamed;

import antlr.RecognitionException;
import antlr.TokenStreamException;

/**
 * A reader of construction files: parse() reads the whole input into its host's construction.
 */
public interface ParserListener {

    void parse() throws RecognitionException, TokenStreamException;
}
