/*
 * Converts 16-bit instruction halfwords to text and back, using one table of (value, mask) pairs
 * and a parallel table of format strings. disassemble picks the first entry whose masked bits
 * equal its value, then expands that format's % directives from bit fields of the opcode. assemble
 * tries the entries in order, walking the same format against an OperandScanner over the input and
 * OR-ing each parsed field into the entry's fixed value. Both depend on table order: disassemble
 * takes the first match, and assemble rejects an encoding that an earlier entry would decode
 * instead. The scanner is stored on the codec, and its furthest-progress fields keep the deepest
 * partial match across all entries.
 */
package android.ext;

import java.util.Locale;

import obfuse.NPStringFog;

class OpcodeTemplate {
  /** Pairs of (value, mask), one pair for each entry of {@link #opcodeFormats}. */
  static final short[] opcodeMasks = {
      -16560, -1, -17792, -64, -16640, -1, -16624, -1, -16608, -1,
      -16592, -1, -16576, -1, -16640, -241, -18176, -768, -20224, -768,
      -16640, -256, -18848, -8, -18832, -8, 17920, -64, -17920, -64,
      -17856, -64, -17728, -64, -18864, -9, -19968, -64, -19904, -64,
      -19840, -64, -19776, -64, -16896, -256, 18304, -121, 18112, -1,
      16384, -64, 16448, -64, 16512, -64, 16576, -64, 16640, -64,
      16704, -64, 16768, -64, 16832, -64, 16896, -64, 16960, -64,
      17024, -64, 17088, -64, 17152, -64, 17216, -64, 17280, -64,
      17344, -64, -20480, -128, -20352, -128, 18176, -128, 17408, -256,
      17664, -256, 17920, -256, -19456, -512, -17408, -512, 6144, -512,
      6656, -512, 7168, -512, 7680, -512, 20992, -512, 23040, -512,
      22016, -2560, 20480, -1536, 22528, -1536, 0, -64, 0, -2048,
      2048, -2048, 4096, -2048, 8192, -2048, 10240, -2048, 12288, -2048,
      14336, -2048, 18432, -2048, 24576, -2048, 26624, -2048, 28672, -2048,
      30720, -2048, -32768, -2048, -30720, -2048, -28672, -2048, -26624, -2048,
      -24576, -2048, -22528, -2048, -16384, -2048, -14336, -2048, -8448, -256,
      -8704, -256, -8448, -256, -12288, -4096, -8192, -2048, 0, 0};
  /**
   * Holds one format per (value, mask) pair, 85 of each, in the same order. Literal text is copied
   * or matched as written, and each % directive names an operand that disassemble prints and
   * assemble parses in the same position.
   */
  static final String[] opcodeFormats = {
      NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
      NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
      NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
      NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
      NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
      NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
      NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
      NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
      NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
      NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
      NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
      NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
      NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
      NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
      NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
      NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
      NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
  };

  /**
   * Only the low 16 bits decide which entry matches, but the field directives read the full int
   * opcode. The first matching entry's format is expanded one character at a time into a
   * StringBuilder.
   */
  static String disassemble(long address, int opcode) {
    // Casting to short keeps the low 16 bits sign-extended, so the AND with a sign-extended table
    // mask compares like with like.
    short halfword = (short) opcode;
    int count = opcodeFormats.length;
    int index = 0;
    while (index < count) {
      // An entry matches when the halfword's bits under the mask equal the value; with mask -1 the
      // whole halfword must equal the value.
      if ((opcodeMasks[index * 2 + 1] & halfword) != opcodeMasks[index * 2]) {
        index++;
        continue;
      }
      StringBuilder builder = new StringBuilder();
      // Holds the last plain numeric operand printed by an H, W or d field, which decides the
      // extra hex form appended at the end; branch and address fields reset it to 0.
      int lastValue = 0;
      String format = opcodeFormats[index];
      int length = format.length();
      for (int pos = 0; pos < length; pos++) {
        char ch = BitPatternCodec.charAtOrNul(format, length, pos);
        // Reset for every format character; only the register-list code after the switch reads
        // these flags.
        int withReg15 = 0;
        int withReg14 = 0;
        if (ch == '%') {
          pos++;
          char spec = BitPatternCodec.charAtOrNul(format, length, pos);
          switch (spec) {
            case '%':
            {
              builder.append('%');
              continue;
            }
            case '0': case '1': case '2': case '3': case '4':
            case '5': case '6': case '7': case '8': case '9':
            {
              // Reads a decimal bit number of any length, so "%10" starts at bit 10, not bit 1.
              int start = spec - 48;
              pos++;
              char kind;
              for (kind = BitPatternCodec.charAtOrNul(format, length, pos); kind >= '0' && kind <= '9'; kind = BitPatternCodec.charAtOrNul(format, length, pos)) {
                start = start * 10 + kind - 48;
                pos++;
              }
              switch (kind) {
                case '\'':
                {
                  pos++;
                  char optional = BitPatternCodec.charAtOrNul(format, length, pos);
                  // "%N'c" prints c only when bit N of the opcode is set.
                  if ((1 << start & opcode) != 0) {
                    BitPatternCodec.appendNonNul(builder, optional);
                  }
                  continue;
                }
                case '-':
                {
                  pos++;
                  char type = BitPatternCodec.charAtOrNul(format, length, pos);
                  int end = 0;
                  for (; type >= '0' && type <= '9'; type = BitPatternCodec.charAtOrNul(format, length, pos)) {
                    end = end * 10 + type - 48;
                    pos++;
                  }
                  if (end == 0) {
                    throw new RuntimeException(NPStringFog.decode("") + index + NPStringFog.decode("") + pos
                        + NPStringFog.decode("") + format);
                  }
                  // Width is end - start + 1 bits; for start 3 and end 5, (2 << 2) - 1 = 7 keeps
                  // three bits.
                  int field = opcode >> start & (2 << end - start) - 1;
                  switch (type) {
                    case 'B':
                      // Sign-extends using bit end as the sign bit, then scales by 2 and adds 4;
                      // with end 7 and field 0xFE, (0x7E - 0x80) = -2, and -2 * 2 + 4 = 0, so the
                      // target is the address itself.
                      BitPatternCodec.appendOffset(builder, address, ((field ^ 1 << end) - (1 << end)) * 2 + 4);
                      lastValue = 0;
                      continue;
                    case 'H':
                    case 'W':
                    case 'd':
                    {
                      // H fields are stored in halfword units and W fields in word units, so they
                      // are scaled back to bytes before printing.
                      if (type == 'H') {
                        field <<= 1;
                      }
                      if (type == 'W') {
                        field <<= 2;
                      }
                      builder.append(field);
                      lastValue = field;
                      continue;
                    }
                    case 'a':
                      // The base is the address with its low two bits cleared, and the offset is
                      // the field in words plus 4.
                      BitPatternCodec.appendOffset(builder, ~3L & address, (field << 2) + 4);
                      lastValue = 0;
                      continue;
                    case 'c':
                    {
                      builder.append(BitPatternCodec.conditionNames[field]);
                      continue;
                    }
                    case 'r':
                    {
                      builder.append(BitPatternCodec.registerNames[field]);
                      continue;
                    }
                    case 'x':
                    {
                      builder.append(NPStringFog.decode(""));
                      // Writes a fixed prefix and then the field in hex, passing 4 as the width
                      // argument.
                      HexFormatter.appendHex(builder, 4, field);
                      continue;
                    }
                    default:
                      throw new RuntimeException(NPStringFog.decode("") + type + NPStringFog.decode("") + index
                          + NPStringFog.decode("") + pos + NPStringFog.decode("") + format
                          + NPStringFog.decode(""));
                  }
                }
                case '?':
                {
                  pos++;
                  char whenSet = BitPatternCodec.charAtOrNul(format, length, pos);
                  // "%N?ab" prints a when bit N is set and b otherwise; the set branch reads past
                  // b without printing it, so pos ends on the same character in both branches.
                  if ((1 << start & opcode) != 0) {
                    BitPatternCodec.appendNonNul(builder, whenSet);
                    pos++;
                    BitPatternCodec.charAtOrNul(format, length, pos);
                    continue;
                  }
                  pos++;
                  BitPatternCodec.appendNonNul(builder, BitPatternCodec.charAtOrNul(format, length, pos));
                  continue;
                }
                default:
                  throw new RuntimeException(NPStringFog.decode("") + kind + NPStringFog.decode("") + index
                      + NPStringFog.decode("") + pos + NPStringFog.decode("") + format
                      + NPStringFog.decode(""));
              }
            }
            case 'C':
            {
              builder.append('S');
              continue;
            }
            case 'D':
            {
              // Register number comes from bits 0-2, with bit 7 as its high bit; bits 0-2 equal to
              // 5 with bit 7 set give register 13.
              int reg = opcode & 7;
              if ((opcode & 0x80) != 0) {
                reg += 8;
              }
              builder.append(BitPatternCodec.registerNames[reg]);
              continue;
            }
            case 'I':
            {
              // Emits one letter for each mask bit below the lowest set bit of bits 0-3, T when
              // that bit equals bit 4 of the opcode and E otherwise. With bits 0-3 = 0100 and bit
              // 4 = 0, one T is printed; with 1000 none are. The condition name then comes from
              // bits 4-7.
              for (int shifted = opcode << 1; (shifted & 0xf) != 0; shifted <<= 1) {
                builder.append(((opcode ^ shifted) & 0x10) != 0 ? 'E' : 'T');
              }
              builder.append(NPStringFog.decode("")).append(BitPatternCodec.conditionNames[opcode >> 4 & 0xf]);
              continue;
            }
            // M, N and O leave the switch and build the register list below; N adds register 14
            // and O adds register 15 when bit 8 is set.
            case 'M':
              break;
            case 'N':
              if ((opcode & 0x100) != 0) {
                withReg14 = 1;
              }
              // falls through
            case 'O':
              if (spec == 'O' && (opcode & 0x100) != 0) {
                withReg15 = 1;
              }
              break;
            case 'S':
            {
              // Register number comes from bits 3-5, with bit 6 as its high bit.
              int reg = opcode >> 3 & 7;
              if ((opcode & 0x40) != 0) {
                reg += 8;
              }
              builder.append(BitPatternCodec.registerNames[reg]);
              continue;
            }
            case 'W':
              // Bits 8-10 name a base register, and '!' is added only when that register's bit is
              // clear in the list bits.
              if ((1 << ((opcode & 0x700) >> 8) & opcode) == 0) {
                builder.append('!');
              }
              continue;
            // X, c and x add nothing when printing; assemble also accepts them without reading
            // input.
            case 'X':
              continue;
            case 'b':
              // Bits 3-7 give the offset in halfwords and bit 9 adds 64 bytes; bits 3-7 equal to 1
              // give 2 + 4 = 6 bytes past the address.
              BitPatternCodec.appendOffset(builder, address, ((opcode & 0xf8) >> 2) + 4 + ((opcode & 0x200) >> 3));
              continue;
            case 'c':
              continue;
            case 's':
            {
              // Bits 6-10 hold the shift amount, and 0 is printed as #32.
              int shift = (opcode & 0x7c0) >> 6;
              if (shift == 0) {
                shift = 32;
              }
              builder.append('#').append(shift);
              continue;
            }
            case 'x':
              continue;
            default:
              throw new RuntimeException(NPStringFog.decode("") + spec + NPStringFog.decode("") + index
                  + NPStringFog.decode("") + pos + NPStringFog.decode("") + format
                  + NPStringFog.decode(""));
          }
          // Register list: consecutive registers are collapsed into a range.
          int listed = 0;
          builder.append('{');
          for (int reg = 0; reg < 8; reg++) {
            if ((1 << reg & opcode) != 0) {
              // Each set bit with both lower neighbours set removes the separator and name just
              // written and writes '-' instead. Bits 0, 1 and 2 give names 0,1 then 0-2, and a set
              // bit 3 turns that into 0-3. Only bits 0-7 are scanned here.
              if (reg >= 2 && reg <= 12 && (1 << reg - 2 & opcode) != 0 && (1 << reg - 1 & opcode) != 0) {
                builder.setLength(builder.length() - 1 - BitPatternCodec.registerNames[reg - 1].length());
                builder.append('-');
              } else if (listed != 0) {
                builder.append(',');
              }
              listed = 1;
              builder.append(BitPatternCodec.registerNames[reg]);
            }
          }
          // Registers 14 and 15 are added after the low registers, with a comma only when
          // something is already listed.
          if (withReg14 != 0) {
            if (listed != 0) {
              builder.append(',');
            }
            listed = 1;
            builder.append(BitPatternCodec.registerNames[14]);
          }
          if (withReg15 != 0) {
            if (listed != 0) {
              builder.append(',');
            }
            builder.append(BitPatternCodec.registerNames[15]);
          }
          builder.append('}');
        } else {
          BitPatternCodec.appendNonNul(builder, ch);
        }
      }
      // A numeric operand outside -16..32 is followed by a second, hexadecimal form of the same
      // value.
      if (lastValue > 32 || lastValue < -16) {
        builder.append(NPStringFog.decode(""))
            .append(Integer.toHexString(lastValue).toUpperCase(Locale.US));
      }
      return builder.toString();
    }
    // The message gives the opcode in hex both as passed and with its bytes reversed.
    throw new RuntimeException(NPStringFog.decode("") + Integer.toHexString(opcode).toUpperCase(Locale.US)
        + NPStringFog.decode("") + Integer.toHexString(Integer.reverseBytes(opcode)).toUpperCase(Locale.US));
  }

  /** Returns the encoded opcode for the text, or -1 when no format matches it. */
  static int assemble(BitPatternCodec codec, long address, String text, int hint) {
    // The scanner is stored on the codec so that, after every entry fails, the codec still holds
    // the furthest progress recorded below.
    OperandScanner scanner = new OperandScanner(text);
    codec.reader = scanner;
    short[] masks = OpcodeTemplate.opcodeMasks;
    String[] formats = OpcodeTemplate.opcodeFormats;
    int count = formats.length;
    for (int index = 0; index < count; index++) {
      // Starts from the entry's fixed bits; every parsed operand is OR-ed into this value.
      int result = masks[index * 2];
      // Each entry parses the text again from the start.
      scanner.reset();
      try {
        String format = formats[index];
        short mask = masks[index * 2 + 1];
        if (mask == 0) {
          continue;
        }
        // Set when the text matches the syntax but a value is out of range or misaligned. Parsing
        // still runs to the end of the format so that progress is recorded, and the entry is then
        // rejected.
        int errorPos = -1;
        int pos = 0;
        int length = format.length();
        // Label flow: break fields stores merged into result, break accepted and break next keep
        // result as it is and move past the directive, and break matching or a plain break out of
        // this loop abandons the entry.
        matching: while (true) {
          end: {
            if (pos < length) {
              int ch = BitPatternCodec.charAtOrNul(format, length, pos);
              if (ch <= 32) {
                // a run of whitespace in the format matches a single space
                ch = 32;
                // Advances pos to the last whitespace character of the run; the pos++ at the
                // bottom then steps past it.
                for (; pos < length && BitPatternCodec.charAtOrNul(format, length, pos + 1) <= ' '; pos++) {}
              }
              next: {
                accepted: {
                  if (ch != 37) {
                    // A ';' in the format ends matching, and the text is checked the same way as
                    // at the end of the format.
                    if (ch == 59) {
                      break end;
                    }
                    // Lowercase literal letters in the format are matched as uppercase.
                    if (97 <= ch && ch <= 122) {
                      ch -= 32;
                    }
                    if (!scanner.accept((char) ch)) {
                      break;
                    }
                  } else {
                    pos++;
                    char spec = BitPatternCodec.charAtOrNul(format, length, pos);
                    int merged;
                    fields: switch (spec) {
                      case '%':
                        if (!scanner.accept(spec)) {
                          break matching;
                        }
                        break accepted;
                      case '0': case '1': case '2': case '3': case '4':
                      case '5': case '6': case '7': case '8': case '9':
                      {
                        int start = spec - 48;
                        int kindPos = pos + 1;
                        char kind;
                        char following;
                        for (kind = BitPatternCodec.charAtOrNul(format, length, kindPos); kind >= '0' && kind <= '9'; kind = following) {
                          kindPos++;
                          following = BitPatternCodec.charAtOrNul(format, length, kindPos);
                          start = start * 10 + kind - 48;
                        }
                        switch (kind) {
                          case '\'':
                            pos = kindPos + 1;
                            // "%N'c" sets bit N only when c is present; when it is absent the
                            // entry still matches with the bit clear.
                            if (scanner.accept(BitPatternCodec.charAtOrNul(format, length, pos))) {
                              result |= 1 << start;
                            }
                            break;
                          case '-':
                          {
                            pos = kindPos + 1;
                            char type = BitPatternCodec.charAtOrNul(format, length, pos);
                            int end = 0;
                            for (; type >= '0' && type <= '9'; type = BitPatternCodec.charAtOrNul(format, length, pos)) {
                              end = end * 10 + type - 48;
                              pos++;
                            }
                            if (end == 0) {
                              throw new RuntimeException(NPStringFog.decode("") + index + NPStringFog.decode("")
                                  + pos + NPStringFog.decode("") + format);
                            }
                            int value;
                            switch (type) {
                              case 'B':
                              {
                                int sign;
                                // A leading + or - makes the number an offset from the address;
                                // without one it is an absolute target.
                                if (scanner.accept('+')) {
                                  sign = 1;
                                } else if (scanner.accept('-')) {
                                  sign = -1;
                                } else {
                                  sign = 0;
                                }
                                if (scanner.matchesString(NPStringFog.decode(""))) {
                                  long target = scanner.readLong();
                                  if (sign != 0) {
                                    target = target * sign + address;
                                  }
                                  // Inverse of disassemble's B case: a target equal to the address
                                  // gives (0 - 4) >> 1 = -2, + 128 = 126, ^ 128 = 254 for end 7,
                                  // which prints back as offset 0.
                                  value = ((int) (target - address) - 4 >> 1) + (1 << end) ^ 1 << end;
                                  break;
                                }
                                break matching;
                              }
                              case 'H':
                              case 'W':
                              case 'd':
                                value = (int) scanner.readLong();
                                if (type == 'H') {
                                  // An odd H value or a W value that is not a multiple of 4 cannot
                                  // be stored exactly, so it is flagged and truncated.
                                  if ((value & 1) != 0) {
                                    errorPos = pos;
                                  }
                                  value >>= 1;
                                }
                                if (type == 'W') {
                                  if ((value & 3) != 0) {
                                    errorPos = pos;
                                  }
                                  value >>= 2;
                                }
                                break;
                              case 'c':
                                value = scanner.matchName(BitPatternCodec.conditionNames);
                                if (value == -1) {
                                  break matching;
                                }
                                break;
                              case 'r':
                                value = scanner.matchName(BitPatternCodec.registerNames);
                                if (value != -1) {
                                  break;
                                }
                                break matching;
                              case 'x':
                                if (scanner.matchesString(NPStringFog.decode(""))) {
                                  value = (int) scanner.readLong();
                                  break;
                                }
                                break matching;
                              default:
                                throw new RuntimeException(NPStringFog.decode("") + type + NPStringFog.decode("")
                                    + index + NPStringFog.decode("") + pos + NPStringFog.decode("") + format
                                    + NPStringFog.decode(""));
                            }
                            // The value is cut to the field width and shifted to its start bit;
                            // any bit outside the width flags the entry. For start 3, end 5 and
                            // value 9, 9 & 7 = 1 goes to bit 3, while 9 & ~7 = 8 is flagged.
                            merged = ((2 << end - start) - 1 & value) << start | result;
                            int outside = ~((2 << end - start) - 1);
                            if ((value & outside) != 0) {
                              // value does not fit into the field
                              errorPos = pos;
                              result = merged;
                              break;
                            }
                            break fields;
                          }
                          case '?':
                            pos = kindPos + 1;
                            // "%N?ab": a sets bit N, b leaves it clear, and text with neither
                            // abandons the entry.
                            if (scanner.accept(BitPatternCodec.charAtOrNul(format, length, pos))) {
                              pos++;
                              result |= 1 << start;
                              break;
                            }
                            pos++;
                            if (!scanner.accept(BitPatternCodec.charAtOrNul(format, length, pos))) {
                              break matching;
                            }
                            break;
                          default:
                            throw new RuntimeException(NPStringFog.decode("") + kind + NPStringFog.decode("")
                                + index + NPStringFog.decode("") + kindPos + NPStringFog.decode("") + format
                                + NPStringFog.decode(""));
                        }
                        break accepted;
                      }
                      case 'C':
                        if (!scanner.accept('S')) {
                          break matching;
                        }
                        break accepted;
                      case 'D':
                      {
                        int reg = scanner.matchName(BitPatternCodec.registerNames);
                        if (reg != -1) {
                          // Inverse of disassemble's D case: bit 3 of the register goes to bit 7
                          // and bits 0-2 stay in place.
                          result |= (reg & 8) << 4 | reg & 7;
                          break next;
                        }
                        break matching;
                      }
                      case 'I':
                      {
                        int elseMask = 0;
                        int lastBit = 0;
                        int seen = 0;
                        int bit = 8;
                        // Reads up to three T or E letters before the space, filling bits 3, 2 and
                        // 1 from the top down; a fourth letter abandons the entry.
                        while (!scanner.accept(' ')) {
                          if (scanner.accept('E')) {
                            elseMask |= bit;
                          } else if (!scanner.accept('T')) {
                            break matching;
                          }
                          if (bit == 1) {
                            break matching;
                          }
                          lastBit = bit >> 1;
                          seen |= bit;
                          bit >>= 1;
                        }
                        int cond = scanner.matchName(BitPatternCodec.conditionNames);
                        // A missing condition or one above 15 flags the entry.
                        errorPos = cond != -1 && (cond & ~0xf) == 0 ? errorPos : pos;
                        result |= cond << 4;
                        // For an odd condition the letters invert, and lastBit marks where the
                        // letters end. An even condition with T gives 0100, an odd condition with
                        // E gives (1000 ^ 1000) | 0100 = 0100, and no letters give 1000, matching
                        // disassemble.
                        int itMask = ((cond & 1) != 0 && (elseMask | lastBit) != 0 ? elseMask ^ seen : elseMask) | lastBit;
                        if (itMask == 0) {
                          itMask = 8;
                        }
                        result |= itMask;
                        break next;
                      }
                      case 'M':
                      case 'N':
                      case 'O':
                        // Parses a braced list of single registers and ranges into bits 0-7.
                        if (scanner.accept('{')) {
                          int first = -1;
                          while (true) {
                            int reg = scanner.matchName(BitPatternCodec.registerNames);
                            char separator = scanner.peekChar();
                            if (reg >= 8) {
                              // Above register 7, only register 14 for N or register 15 for O is
                              // accepted, and either sets bit 8.
                              if ((spec != 'N' || reg != 14) && (spec != 'O' || reg != 15)) {
                                break;
                              }
                              merged = result | 0x100;
                            } else if (reg == -1) {
                              merged = result;
                            } else {
                              if (first == -1) {
                                first = reg;
                              }
                              // Sets every bit from first to reg; for "1-3", first stays 1 after
                              // the '-', and reg 3 sets bits 1..3, giving 0b1110.
                              merged = result | (2 << reg - first) - 1 << first;
                              if (separator == '-') {
                                first = reg;
                                result = merged;
                                continue;
                              }
                              if (separator == ',') {
                                first = -1;
                                result = merged;
                                continue;
                              }
                            }
                            // After the last name, or an empty list, only '}' completes the list;
                            // anything else abandons the entry.
                            if (separator != '}') {
                              result = merged;
                              break;
                            }
                            break fields;
                          }
                        }
                        break matching;
                      case 'S':
                      {
                        int reg = scanner.matchName(BitPatternCodec.registerNames);
                        if (reg != -1) {
                          // Inverse of disassemble's S case: bit 3 of the register goes to bit 6
                          // and bits 0-2 go to bits 3-5.
                          result |= (reg & 8) << 3 | (reg & 7) << 3;
                          break next;
                        }
                        break matching;
                      }
                      case 'W':
                        if (!scanner.accept('!')) {
                          // Without '!', sets the list bit named by the base register in bits
                          // 8-10, so the base register must already be parsed earlier in the same
                          // format.
                          result |= 1 << ((result & 0x700) >> 8);
                        }
                        break accepted;
                      case 'X':
                        break next;
                      case 'b':
                      {
                        int sign;
                        if (scanner.accept('+')) {
                          sign = 1;
                        } else if (scanner.accept('-')) {
                          sign = -1;
                        } else {
                          sign = 0;
                        }
                        if (scanner.matchesString(NPStringFog.decode(""))) {
                          long target = scanner.readLong();
                          if (sign != 0) {
                            target = target * sign + address;
                          }
                          // The offset is counted from address + 4, and its bits 1-5 go to bits
                          // 3-7 with bit 6 going to bit 9; a target 10 past the address gives 6,
                          // which disassemble prints back as 10.
                          int offset = (int) (target - address) - 4;
                          merged = offset << 2 & 0xf8 | offset << 3 & 0x200 | result;
                          // Only even offsets from 0 to 126 fit.
                          if ((offset & ~0x7e) != 0) {
                            errorPos = pos;
                            result = merged;
                            break next;
                          }
                          break;
                        }
                        break matching;
                      }
                      case 'c':
                        break next;
                      case 's':
                        if (scanner.accept('#')) {
                          // #32 is stored as 0, the same way disassemble prints it; other values
                          // must fit in five bits.
                          int shift = (int) scanner.readLong();
                          if (shift == 32) {
                            shift = 0;
                          }
                          if ((shift & ~0x1f) != 0) {
                            errorPos = pos;
                          }
                          result |= (shift & 0x1f) << 6;
                          break next;
                        }
                        break matching;
                      case 'x':
                        break next;
                      default:
                        throw new RuntimeException(NPStringFog.decode("") + spec + NPStringFog.decode("") + index
                            + NPStringFog.decode("") + pos + NPStringFog.decode("") + format
                            + NPStringFog.decode(""));
                    }
                    result = merged;
                  }
                }
              }
              pos++;
              continue;
            }
          }
          // Reached when the format ends or hits ';'. One optional space is skipped before the
          // text is checked for trailing input.
          scanner.accept(' ');
          if (errorPos != -1) {
            break;
          }
          char trailing = scanner.readChar();
          // Trailing text other than whitespace or a ';' comment rejects the entry. A field that
          // overwrote the fixed bits under the mask also rejects it.
          if (trailing > ' ' && trailing != ';' || (result & mask) != masks[index * 2]) {
            break;
          }
          // an earlier entry that decodes the same opcode takes precedence
          for (int earlier = 0; earlier < index; earlier++) {
            if ((masks[earlier * 2 + 1] & result) == masks[earlier * 2]) {
              break matching;
            }
          }
          return result;
        }
      } catch (CodeLock ignored) {
      }
      // Keeps the entry that read furthest into the text, with the opcode it had built so far, for
      // use after every entry fails.
      if (scanner.index > scanner.furthestIndex) {
        scanner.furthestIndex = scanner.index;
        scanner.furthestOffset = result;
      }
    }
    // No entry both matched the text and passed the checks above.
    return -1;
  }
}
