/*
 * Turns the characters of a construction file into antlr tokens for GeometryParser. Characters
 * come through a PushbackReader; read and unread keep line and column current, while peek looks
 * ahead without touching them. nextToken calls skip to reach the first significant character,
 * picks the token kind from it (name or keyword, number, quoted text, := or a one-character
 * symbol) and stamps the token with the line and column where it started. readNumber may back out
 * of an exponent by pushing two characters back, which the pushback buffer of three allows.
 */
package unnamed;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

import antlr.CommonToken;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;
import antlr.TokenStreamRecognitionException;

/**
 * The lexer for construction files, read by GeometryParser. Token types are the indices of
 * GeometryParser.tokenNames. White space and comments (from // to the end of the line, and
 * block comments between slash-star and star-slash) are skipped.
 */
public class GeometryLexer implements TokenStream {

    /**
     * Types 2 and 3 are not used here; keywords and symbols start at 4.
     */
    public static final int EOF = 1;
    public static final int LITERAL_port = 4;
    public static final int IDENT = 5;
    public static final int LPAREN = 6;
    public static final int RPAREN = 7;
    public static final int LCURLY = 8;
    public static final int SEMI = 9;
    public static final int RCURLY = 10;
    public static final int LITERAL_hint = 11;
    public static final int LITERAL_behavior = 12;
    public static final int LITERAL_hardware = 13;
    public static final int LITERAL_program = 14;
    public static final int DOT = 15;
    public static final int LITERAL_exercise = 16;
    public static final int LITERAL_input = 17;
    public static final int LITERAL_solution = 18;
    public static final int LITERAL_Geometry = 19;
    public static final int DEFINE = 20;
    public static final int COMMA = 21;
    public static final int LABEL = 22;
    public static final int LITERAL_null = 23;
    public static final int LITERAL_true = 24;
    public static final int LITERAL_false = 25;
    public static final int PLUS = 26;
    public static final int MINUS = 27;
    public static final int NUMBER = 28;
    public static final int LBRACK = 29;
    public static final int RBRACK = 30;
    public static final int STAR = 31;
    public static final int LITERAL_I = 32;
    public static final int LITERAL_i = 33;
    public static final int CCHAR = 34;
    public static final int LT = 35;
    public static final int GT = 36;

    /** Keywords: the quoted entries of GeometryParser.tokenNames. */
    public static final String[] keywords = {
        "port", "hint", "behavior", "hardware", "program", "exercise", "input", "solution",
        "Geometry", "null", "true", "false", "I", "i"
    };
    /**
     * Parallel to keywords: a keyword's type sits at the same index, so a new keyword needs an
     * entry in both arrays.
     */
    public static final int[] keywordTypes = {
        LITERAL_port, LITERAL_hint, LITERAL_behavior, LITERAL_hardware, LITERAL_program,
        LITERAL_exercise, LITERAL_input, LITERAL_solution, LITERAL_Geometry, LITERAL_null,
        LITERAL_true, LITERAL_false, LITERAL_I, LITERAL_i
    };

    public PushbackReader in;
    public int line = 1;
    /**
     * After a character is read, column is one past it, which is why nextToken and the error
     * messages use column - 1.
     */
    public int column = 1;
    public String filename = "";

    public GeometryLexer(Reader reader) {
        in = new PushbackReader(reader, 3);
    }

    /** Reads one character, -1 at the end, and keeps line and column. */
    public int read() throws IOException {
        int c = in.read();
        if (c == '\n') {
            line++;
            column = 1;
        } else if (c != -1) {
            column++;
        }
        return c;
    }

    /** Puts a character back. */
    public void unread(int c) throws IOException {
        if (c == '\n')
            line--;
        // End of input (-1) is not pushed back, so unreading it does nothing.
        if (c != -1) {
            in.unread(c);
            column--;
        }
    }

    public int peek() throws IOException {
        int c = in.read();
        if (c != -1)
            in.unread(c);
        return c;
    }

    public Token nextToken() throws TokenStreamException {
        try {
            // The first character is already consumed here. Example: a name at the start of a line
            // leaves column 2, so startColumn is 1.
            int c = skip();
            int startLine = line, startColumn = column - 1;
            Token t;
            if (c == -1) {
                t = new CommonToken(EOF, "<EOF>");
            } else if (Character.isLetter((char) c) || c == '_') {
                StringBuffer sb = new StringBuffer();
                sb.append((char) c);
                // peek, not read, so the character that ends the name stays for the next token.
                while ((c = peek()) != -1
                        && (Character.isLetterOrDigit((char) c) || c == '_')) {
                    sb.append((char) read());
                }
                String s = sb.toString();
                int type = IDENT;
                // The comparison is case-sensitive, so "Port" is an IDENT while "I" and "i" get
                // two different keyword types; the loop does not stop early, but the keywords are
                // distinct, so at most one matches.
                for (int k = 0; k < keywords.length; k++)
                    if (keywords[k].equals(s))
                        type = keywordTypes[k];
                t = new CommonToken(type, s);
            } else if (Character.isDigit((char) c)
                    || (c == '.' && Character.isDigit((char) peek()))) {
                t = new CommonToken(NUMBER, readNumber(c));
            } else if (c == '"') {
                t = new CommonToken(LABEL, readQuoted('"'));
            } else if (c == '\'') {
                t = new CommonToken(CCHAR, readQuoted('\''));
            } else if (c == ':' && peek() == '=') {
                read();
                t = new CommonToken(DEFINE, ":=");
            } else {
                int type;
                switch (c) {
                case '(': type = LPAREN; break;
                case ')': type = RPAREN; break;
                case '{': type = LCURLY; break;
                case '}': type = RCURLY; break;
                case ';': type = SEMI; break;
                case '.': type = DOT; break;
                case ',': type = COMMA; break;
                case '+': type = PLUS; break;
                case '-': type = MINUS; break;
                case '[': type = LBRACK; break;
                case ']': type = RBRACK; break;
                case '*': type = STAR; break;
                case '<': type = LT; break;
                case '>': type = GT; break;
                default:
                    // Any character without a case here, a lone '/' included, stops the lexing
                    // with the position of that character.
                    throw new TokenStreamRecognitionException(new RecognitionException(
                            "unexpected char: '" + (char) c + "'", filename, line, column - 1));
                }
                t = new CommonToken(type, String.valueOf((char) c));
            }
            t.setLine(startLine);
            t.setColumn(startColumn);
            return t;
        } catch (IOException e) {
            throw new TokenStreamIOException(e);
        }
    }

    /** Skips white space and comments; returns the first other character or -1. */
    public int skip() throws IOException {
        while (true) {
            int c = read();
            if (c == -1)
                return c;
            if (Character.isWhitespace((char) c))
                continue;
            if (c == '/' && peek() == '/') {
                // The newline that ends a line comment is consumed with it.
                while ((c = read()) != -1 && c != '\n')
                    ;
                continue;
            }
            if (c == '/' && peek() == '*') {
                read();
                // last holds the character before c, so the comment ends only at a star directly
                // followed by a slash; an unclosed block comment runs to the end of input and skip
                // returns -1, which becomes EOF.
                int last = 0;
                while ((c = read()) != -1 && !(last == '*' && c == '/'))
                    last = c;
                continue;
            }
            return c;
        }
    }

    /** Digits with an optional fraction and exponent, e.g. 12, 0.5, 1.0E-5. */
    public String readNumber(int c) throws IOException {
        StringBuffer sb = new StringBuffer();
        sb.append((char) c);
        // A number that began with a dot takes no second dot. Example: "1.2.3" gives "1.2" here,
        // and nextToken then reads ".3" as a second number.
        boolean dot = c == '.';
        while ((c = peek()) != -1) {
            if (Character.isDigit((char) c)) {
                sb.append((char) read());
            } else if (c == '.' && !dot) {
                dot = true;
                sb.append((char) read());
            } else {
                break;
            }
        }
        // c is the peeked character that stopped the digits and is still unread.
        if (c == 'e' || c == 'E') {
            int e = read();
            int s = read();
            // Example: "1e5" appends 'e' and '5', and the loop below takes any further digits.
            if (Character.isDigit((char) s)) {
                sb.append((char) e).append((char) s);
            } else if ((s == '+' || s == '-') && Character.isDigit((char) peek())) {
                sb.append((char) e).append((char) s);
            } else {
                // no exponent: "e" starts the next token
                unread(s);
                // Both characters go back, in reverse order, so for "2e+x" the number is "2" and
                // the next tokens are IDENT "e", PLUS and IDENT "x".
                unread(e);
                return sb.toString();
            }
            while ((c = peek()) != -1 && Character.isDigit((char) c))
                sb.append((char) read());
        }
        return sb.toString();
    }

    /** A quoted text; the token text keeps the quotes, a backslash escapes the next character. */
    public String readQuoted(char quote) throws IOException, TokenStreamException {
        StringBuffer sb = new StringBuffer();
        sb.append(quote);
        int c;
        while ((c = read()) != quote) {
            // End of input inside the quotes is an error at the current position.
            if (c == -1)
                throw new TokenStreamRecognitionException(new RecognitionException(
                        "unterminated string", filename, line, column));
            // \n, \t and \r become the control characters; any other escaped character, including
            // the quote itself, is kept as it is, so an escaped quote does not end the text.
            if (c == '\\') {
                c = read();
                switch (c) {
                case 'n': c = '\n'; break;
                case 't': c = '\t'; break;
                case 'r': c = '\r'; break;
                default: break;
                }
            }
            sb.append((char) c);
        }
        sb.append(quote);
        return sb.toString();
    }
}
