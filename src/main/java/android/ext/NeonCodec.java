package android.ext;

import java.util.Locale;

import obfuse.NPStringFog;

class NeonCodec {

    // the 261 (value, mask) pairs are not here: zero pairs match every word and encode none
    static final int[] encodingPatterns = new int[522];

    static final String[] formatStrings = {
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode("")
    };

    static final byte[] listLayouts = {
            0x04, 0x14, 0x04, 0x04,
            0x03, 0x13, 0x03, 0x01,
            0x02, 0x12, 0x02, 0x00,
            0x00, 0x00, 0x00, 0x00,
    };

    static String formatInstruction(
            BitPatternCodec codec, long address, int instr, boolean S) {
        if (S) {
            // Convert certain NEON instructions to normal SIMD instructions.
            if ((instr & 0xef000000) == 0xef000000) {
                int i = instr & 0xffffff;
                if ((instr & 0x10000000) != 0) {
                    instr = 0xf3000000 | i;
                } else {
                    instr = 0xf2000000 | i;
                }
            } else if ((instr & 0xff000000) == 0xf9000000) {
                instr ^= 0x0d000000;
            } else {
                return null;
            }
        }

        int nFormatStrings = formatStrings.length;
        for (int i = 0; i < nFormatStrings; ++i) {
            if ((instr & encodingPatterns[i * 2 + 1]) != encodingPatterns[i * 2]) {
                continue;
            }

            StringBuilder result = new StringBuilder();
            // Value of the last field printed as a plain decimal number.
            int lastNumber = 0;
            String format = formatStrings[i];
            for (int j = 0, formatLength = format.length(); j < formatLength; ++j) {
                char c = BitPatternCodec.charAtOrNul(format, formatLength, j);
                if (c != '%') {
                    BitPatternCodec.appendNonNul(result, c);
                    continue;
                }

                char spec = BitPatternCodec.charAtOrNul(format, formatLength, ++j);
                switch (spec) {
                    case '%':
                        result.append('%');
                        break;

                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9': {
                        j = BitPatternCodec.parseBitRanges(format, formatLength, j, instr, codec);
                        int bits = codec.bits;
                        int bitCount = codec.bitCount;
                        int op = BitPatternCodec.charAtOrNul(format, formatLength, j);
                        switch (op) {
                            case '\'': {
                                char ch = BitPatternCodec.charAtOrNul(format, formatLength, ++j);
                                if (bits == (1 << bitCount) - 1) {
                                    BitPatternCodec.appendNonNul(result, ch);
                                }
                                break;
                            }

                            case '?':
                                BitPatternCodec.appendNonNul(result,
                                        BitPatternCodec.charAtOrNul(format, formatLength, (1 << bitCount) + j - bits));
                                j += 1 << bitCount;
                                BitPatternCodec.charAtOrNul(format, formatLength, j);
                                break;

                            case 'D':
                                result.append('D').append(bits);
                                break;

                            case 'R':
                                if ((instr & 0x40) == 0) {
                                    result.append('D').append(bits);
                                    break;
                                }
                                // fall through
                            case 'Q':
                                if ((bits & 1) != 0) {
                                    result.append(NPStringFog.decode(""))
                                            .append(bits >> 1).append(NPStringFog.decode(""));
                                } else {
                                    result.append('Q').append(bits >> 1);
                                }
                                break;

                            case 'S':
                            case 'T':
                            case 'U': {
                                int nBytes = 8 << (op - 'S');
                                int limit = BitPatternCodec.charAtOrNul(format, formatLength, ++j);
                                if (limit >= '0' && limit <= '9') {
                                    limit -= '0';
                                } else {
                                    if (limit < 'a' || limit > 'f') {
                                        throw new RuntimeException(new StringBuilder(NPStringFog.decode(""))
                                                .append((char) limit).append(NPStringFog.decode(""))
                                                .append(i).append(NPStringFog.decode("")).append(j)
                                                .append(NPStringFog.decode("")).append(format)
                                                .append(NPStringFog.decode("")).toString());
                                    }
                                    limit = limit - 'a' + 10;
                                }

                                if (bits >= limit >> 2 && bits <= (limit & 3)) {
                                    result.append(nBytes << bits);
                                } else {
                                    result.append(NPStringFog.decode(""))
                                            .append(nBytes << bits).append('>');
                                }
                                break;
                            }

                            case '`': {
                                char ch = BitPatternCodec.charAtOrNul(format, formatLength, ++j);
                                if (bits == 0) {
                                    BitPatternCodec.appendNonNul(result, ch);
                                }
                                break;
                            }

                            case 'd':
                                result.append(bits);
                                lastNumber = bits;
                                break;

                            case 'e':
                                result.append((1 << bitCount) - bits);
                                break;

                            case 'r':
                                result.append(BitPatternCodec.registerNames[bits]);
                                break;

                            default:
                                throw new RuntimeException(new StringBuilder(NPStringFog.decode(""))
                                        .append((char) op).append(NPStringFog.decode("")).append(i)
                                        .append(NPStringFog.decode("")).append(j)
                                        .append(NPStringFog.decode("")).append(format)
                                        .append(NPStringFog.decode("")).toString());
                        }
                        break;
                    }

                    case 'A': {
                        int firstReg = (instr >> 22 & 1) << 4 | instr >> 12 & 0xf;
                        int baseRegister = instr >> 16 & 0xf;
                        int indexRegister = instr & 0xf;
                        int align = instr >> 4 & 0x3;
                        int layout = instr >> 8 & 0xf;
                        int regCount = listLayouts[layout] & 0xf;
                        int regStride = (listLayouts[layout] >> 4) + 1;

                        result.append('{');
                        if (regStride > 1) {
                            for (int n = 0; n != regCount; ++n) {
                                if (n != 0) {
                                    result.append(',');
                                }
                                result.append('D').append(n * regStride + firstReg);
                            }
                        } else if (regCount == 1) {
                            result.append('D').append(firstReg);
                        } else {
                            result.append('D').append(firstReg).append(NPStringFog.decode(""))
                                    .append(firstReg + regCount - 1);
                        }
                        result.append(NPStringFog.decode("")).append(BitPatternCodec.registerNames[baseRegister]);
                        if (align != 0) {
                            result.append(NPStringFog.decode("")).append(32 << align);
                        }
                        result.append(']');
                        if (indexRegister == 13) {
                            result.append('!');
                        } else if (indexRegister != 15) {
                            result.append(NPStringFog.decode("")).append(BitPatternCodec.registerNames[indexRegister]);
                        }
                        break;
                    }

                    case 'B': {
                        int firstReg = instr >> 12 & 0xf | (instr >> 22 & 1) << 4;
                        int baseRegister = instr >> 16 & 0xf;
                        int indexRegister = instr & 0xf;
                        int indexAlign = instr >> 4 & 0xf;
                        int size = instr >> 10 & 0x3;
                        int index = indexAlign >> size + 1;

                        int regCount = (instr >> 8 & 0x3) + 1;
                        int regStride = regCount > 1 && size > 0 ? ((1 << size & indexAlign) != 0 ? 2 : 1) : 1;
                        int align;
                        switch (regCount) {
                            case 1:
                                if ((1 << size & indexAlign) != 0) {
                                    return null;
                                }
                                if (size > 0) {
                                    int mask = (1 << size) - 1;
                                    if ((indexAlign & mask) == mask) {
                                        align = 8 << size;
                                        break;
                                    }
                                    if ((mask & indexAlign) != 0) {
                                        return null;
                                    }
                                }
                                align = 0;
                                break;

                            case 2:
                                if (size == 2 && (indexAlign & 0x2) != 0) {
                                    return null;
                                }
                                align = (indexAlign & 0x1) != 0 ? 16 << size : 0;
                                break;

                            case 3:
                                if (size == 2 && (indexAlign & 0x3) != 0 || (indexAlign & 0x1) != 0) {
                                    return null;
                                }
                                align = 0;
                                break;

                            case 4:
                                if (size == 2) {
                                    if ((indexAlign & 0x3) == 0x3) {
                                        return null;
                                    }
                                    align = (indexAlign & 0x3) * 64;
                                } else {
                                    align = (indexAlign & 0x1) != 0 ? 32 << size : 0;
                                }
                                break;

                            default:
                                throw new RuntimeException(new StringBuilder(NPStringFog.decode(""))
                                        .append(regCount)
                                        .append(NPStringFog.decode(""))
                                        .append(spec).append(NPStringFog.decode("")).append(i)
                                        .append(NPStringFog.decode("")).append(j)
                                        .append(NPStringFog.decode("")).append(format)
                                        .append(NPStringFog.decode("")).toString());
                        }
                        result.append('{');
                        for (int n = 0; n < regCount; ++n) {
                            if (n != 0) {
                                result.append(',');
                            }
                            result.append('D').append(n * regStride + firstReg).append('[').append(index).append(']');
                        }
                        result.append(NPStringFog.decode("")).append(BitPatternCodec.registerNames[baseRegister]);
                        if (align != 0) {
                            result.append(NPStringFog.decode("")).append(align);
                        }
                        result.append(']');
                        if (indexRegister == 13) {
                            result.append('!');
                        } else if (indexRegister != 15) {
                            result.append(NPStringFog.decode("")).append(BitPatternCodec.registerNames[indexRegister]);
                        }
                        break;
                    }

                    case 'C': {
                        int firstReg = instr >> 12 & 0xf | (instr >> 22 & 1) << 4;
                        int baseRegister = instr >> 16 & 0xf;
                        int indexRegister = instr & 0xf;
                        int alignFlag = instr >> 4 & 0x1;
                        int size = instr >> 6 & 0x3;
                        int lengthField = instr >> 8 & 0x3;

                        int regCount = lengthField + 1;
                        int regStride = instr >> 5 & 0x1;
                        if (regStride != 0 && regCount == 1) {
                            ++regCount;
                        } else {
                            ++regStride;
                        }

                        result.append('{');
                        if (regStride > 1) {
                            for (int n = 0; n != regCount; ++n) {
                                if (n != 0) {
                                    result.append(',');
                                }
                                result.append('D').append(n * regStride + firstReg).append(NPStringFog.decode(""));
                            }
                        } else if (regCount == 1) {
                            result.append('D').append(firstReg).append(NPStringFog.decode(""));
                        } else {
                            result.append('D').append(firstReg).append(NPStringFog.decode(""))
                                    .append(regCount + firstReg - 1).append(NPStringFog.decode(""));
                        }
                        result.append(NPStringFog.decode("")).append(BitPatternCodec.registerNames[baseRegister]);
                        if (alignFlag != 0) {
                            int align = (lengthField + 1) * 8 << size;
                            if (lengthField == 3 && size > 1) {
                                align >>= 1;
                            }
                            if (lengthField != 2 && (lengthField != 0 || size != 0)) {
                                result.append(NPStringFog.decode("")).append(align);
                            } else {
                                result.append(NPStringFog.decode("")).append(align).append('>');
                            }
                        }
                        result.append(']');
                        if (indexRegister == 13) {
                            result.append('!');
                        } else if (indexRegister != 15) {
                            result.append(NPStringFog.decode("")).append(BitPatternCodec.registerNames[indexRegister]);
                        }
                        break;
                    }

                    case 'D': {
                        int reg = (instr & 0xf) | ((instr >> 1) & 0x10);
                        int size = (instr >> 20) & 0x3;
                        result.append('D').append(reg & ((4 << size) - 1)).append('[').append((reg >> size) >> 2).append(']');
                        break;
                    }

                    case 'E': {
                        int cmode = (instr >> 8) & 0xf;
                        int op = (instr >> 5) & 0x1;
                        int high = 0;
                        boolean isFloat = false;
                        int value = ((instr >> 0) & 0xf) << 0
                                | ((instr >> 24) & 0x1) << 7
                                | ((instr >> 16) & 0x7) << 4;
                        int size;
                        if (cmode < 8) {
                            size = 32;
                            value <<= (cmode >> 1 & 0x3) * 8;
                        } else if (cmode < 12) {
                            size = 16;
                            value <<= (cmode >> 1 & 0x1) * 8;
                        } else if (cmode < 14) {
                            int shift = (cmode & 0x1) + 1;
                            size = 32;
                            value = value << shift * 8 | (1 << shift * 8) - 1;
                        } else if (cmode == 14) {
                            if (op != 0) {
                                // Each bit of the immediate expands to a whole byte.
                                int low = 0;
                                high = 0;
                                for (int n = 7; n >= 0; --n) {
                                    int byteValue = (value >> n & 0x1) != 0 ? 0xff : 0;
                                    if (n <= 3) {
                                        low = (low << 8) | byteValue;
                                    } else {
                                        high = (high << 8) | byteValue;
                                    }
                                }
                                size = 64;
                                value = low;
                            } else {
                                size = 8;
                            }
                        } else {
                            if (op != 0) {
                                result.append(NPStringFog.decode(""));
                                HexFormatter.appendHex(result, 8, value);
                                result.append(':').append(Integer.toHexString(cmode).toUpperCase(Locale.US))
                                        .append(':').append(Integer.toHexString(op).toUpperCase(Locale.US))
                                        .append('>');
                                break;
                            }
                            // Expand the 8-bit immediate to a single-precision float.
                            value = ((value & 0x80) << 24)
                                    | ((value & 0x7f) << 19)
                                    | (((value & 0x40) != 0 ? 60 : 64) << 24);
                            isFloat = true;
                            size = 32;
                        }

                        result.append('#');
                        switch (size) {
                            case 8:
                            case 16:
                            case 32:
                                if (isFloat) {
                                    result.append(Float.intBitsToFloat(value));
                                } else {
                                    result.append(value);
                                }
                                result.append(NPStringFog.decode(""));
                                HexFormatter.appendHex(result, size >> 2, value);
                                break;

                            case 64:
                                HexFormatter.appendHex(result, 8, high);
                                HexFormatter.appendHex(result, 8, value);
                                break;

                            default:
                                throw new RuntimeException(new StringBuilder(NPStringFog.decode(""))
                                        .append(size)
                                        .append(NPStringFog.decode(""))
                                        .append(spec).append(NPStringFog.decode("")).append(i)
                                        .append(NPStringFog.decode("")).append(j)
                                        .append(NPStringFog.decode("")).append(format)
                                        .append(NPStringFog.decode("")).toString());
                        }
                        break;
                    }

                    case 'F': {
                        int firstReg = ((instr >> 16) & 0xf) | ((instr >> 3) & 0x10);
                        int extra = (instr >> 8) & 0x3;
                        result.append(NPStringFog.decode("")).append(firstReg);
                        if (extra != 0) {
                            if (extra + firstReg >= 32) {
                                result.append(NPStringFog.decode("")).append(firstReg + extra);
                            } else {
                                result.append(NPStringFog.decode("")).append(firstReg + extra);
                            }
                        }
                        result.append('}');
                        break;
                    }

                    case 'c':
                    case 'u':
                        break;

                    default:
                        throw new RuntimeException(new StringBuilder(NPStringFog.decode(""))
                                .append(spec).append(NPStringFog.decode("")).append(i)
                                .append(NPStringFog.decode("")).append(j).append(NPStringFog.decode(""))
                                .append(format).append(NPStringFog.decode("")).toString());
                }
            }

            if (lastNumber > 32 || lastNumber < -16) {
                result.append(NPStringFog.decode(""))
                        .append(Integer.toHexString(lastNumber).toUpperCase(Locale.US));
            }

            return result.toString();
        }

        return null;
    }

    static int matchEncoding(BitPatternCodec codec, long p, String asm, boolean S, int instr) {
        OperandScanner scan = codec.reader;
        int[] ops = encodingPatterns;
        String[] fmts = formatStrings;

        for (int i = 0, E = fmts.length; i < E; ++i) {
            int tmpInstr = ops[i * 2];
            scan.reset();

            try {
                String format = fmts[i];
                int mask = ops[i * 2 + 1];
                if (mask == 0) {
                    continue;
                }

                boolean spcWarn = false;
                int j = 0;
                int k = format.length();
                above:
                while (true) {
                    if (j < k) {
                        int c = BitPatternCodec.charAtOrNul(format, k, j);
                        if (c <= 0x20) {
                            c = ' ';
                            for (; j < k && BitPatternCodec.charAtOrNul(format, k, j + 1) <= ' '; ++j) {
                            }
                        }

                        if (c == '%') {
                            char spec = BitPatternCodec.charAtOrNul(format, k, ++j);
                            fields:
                            switch (spec) {
                                case '%':
                                    if (!scan.accept(spec)) {
                                        break above;
                                    }
                                    break;

                                case '0':
                                case '1':
                                case '2':
                                case '3':
                                case '4':
                                case '5':
                                case '6':
                                case '7':
                                case '8':
                                case '9': {
                                    codec.bits = tmpInstr;
                                    int fieldEnd = BitPatternCodec.parseMaskedBitRanges(format, k, j, codec, -1);
                                    int cs = codec.bitCount;
                                    int op = BitPatternCodec.charAtOrNul(format, k, fieldEnd);
                                    switch (op) {
                                        case '\'':
                                        case '`': {
                                            boolean bit = op == '\'';
                                            j = fieldEnd + 1;
                                            char flag = BitPatternCodec.charAtOrNul(format, k, j);

                                            if (flag == 'E') {
                                                if (scan.matchesString(NPStringFog.decode(""))) {
                                                    scan.index -= 2;
                                                    break fields;
                                                }
                                            } else if (flag == 'L') {
                                                if (scan.matchesString(NPStringFog.decode(""))) {
                                                    scan.index -= 3;
                                                } else if (scan.matchesString(NPStringFog.decode(""))
                                                        || scan.matchesString(NPStringFog.decode(""))
                                                        || scan.matchesString(NPStringFog.decode(""))) {
                                                    scan.index -= 2;
                                                    break fields;
                                                }
                                            }
                                            if (scan.accept(flag) == bit) {
                                                tmpInstr = codec.bits;
                                            }
                                            break fields;
                                        }

                                        case '?': {
                                            char ch = scan.readChar();
                                            int m = 0;
                                            int E2 = 1 << cs;
                                            while (true) {
                                                if (m >= E2) {
                                                    m = -1;
                                                    break;
                                                }
                                                if (BitPatternCodec.charAtOrNul(format, k, fieldEnd + E2 - m) == ch) {
                                                    break;
                                                }
                                                m++;
                                            }
                                            if (m != -1) {
                                                if (ch != 'F' || cs != 2 || m != 0 && m != 2
                                                        || BitPatternCodec.charAtOrNul(format, k, fieldEnd + 4 - m - 1) != 'F') {
                                                    codec.bits = tmpInstr;
                                                    BitPatternCodec.parseMaskedBitRanges(format, k, j, codec, m);
                                                    tmpInstr = codec.bits;
                                                }
                                                j = fieldEnd + (1 << cs);
                                                break fields;
                                            }
                                            break above;
                                        }

                                        case 'D':
                                            if (scan.accept('D')) {
                                                int reg = scan.readInt();
                                                codec.bits = tmpInstr;
                                                BitPatternCodec.parseMaskedBitRanges(format, k, j, codec, reg);
                                                tmpInstr = codec.bits;
                                                if ((reg & ~((1 << cs) - 1)) != 0) {
                                                    spcWarn = true;
                                                }
                                                break;
                                            }
                                            break above;

                                        case 'R':
                                            if ((tmpInstr & 0x40) == 0 && scan.accept('D')) {
                                                int reg = scan.readInt();
                                                codec.bits = tmpInstr;
                                                BitPatternCodec.parseMaskedBitRanges(format, k, j, codec, reg);
                                                tmpInstr = codec.bits;
                                                if ((reg & ~((1 << cs) - 1)) != 0) {
                                                    spcWarn = true;
                                                }
                                                break;
                                            }
                                            tmpInstr |= 0x40;
                                            // fall through
                                        case 'Q': {
                                            if (!scan.accept('Q')) {
                                                break above;
                                            }
                                            int reg = scan.readInt() << 1;
                                            codec.bits = tmpInstr;
                                            BitPatternCodec.parseMaskedBitRanges(format, k, j, codec, reg);
                                            tmpInstr = codec.bits;
                                            if ((reg & ~((1 << cs) - 1)) != 0) {
                                                spcWarn = true;
                                            }
                                            break;
                                        }

                                        case 'S':
                                        case 'T':
                                        case 'U': {
                                            int sizeShift = op - 'S' + 3;
                                            fieldEnd++;
                                            int limit = BitPatternCodec.charAtOrNul(format, k, fieldEnd);
                                            if (limit >= '0' && limit <= '9') {
                                                limit -= '0';
                                            } else {
                                                if (limit < 'a' || limit > 'f') {
                                                    throw new RuntimeException(new StringBuilder(NPStringFog.decode(""))
                                                            .append((char) limit)
                                                            .append(NPStringFog.decode("")).append(i)
                                                            .append(NPStringFog.decode("")).append(fieldEnd)
                                                            .append(NPStringFog.decode("")).append(format)
                                                            .append(NPStringFog.decode("")).toString());
                                                }
                                                limit = limit - 'a' + 10;
                                            }
                                            int lowerBoundary = limit >> 2;
                                            int upperBoundary = limit & 0x3;

                                            int value = (int) scan.readBits();
                                            int shift = Integer.numberOfTrailingZeros(value) - sizeShift;
                                            codec.bits = tmpInstr;
                                            BitPatternCodec.parseMaskedBitRanges(format, k, j, codec, shift);
                                            tmpInstr = codec.bits;
                                            if (value != 1 << sizeShift + shift) {
                                                spcWarn = true;
                                            }
                                            if (shift < lowerBoundary || shift > upperBoundary) {
                                                spcWarn = true;
                                            }
                                            if ((~((1 << cs) - 1) & shift) != 0) {
                                                spcWarn = true;
                                            }
                                            break;
                                        }

                                        case 'd': {
                                            int value = (int) scan.readBits();
                                            codec.bits = tmpInstr;
                                            BitPatternCodec.parseMaskedBitRanges(format, k, j, codec, value);
                                            tmpInstr = codec.bits;
                                            if ((value & ~((1 << cs) - 1)) != 0) {
                                                spcWarn = true;
                                            }
                                            break;
                                        }

                                        case 'e': {
                                            int value = (1 << cs) - (int) scan.readBits();
                                            codec.bits = tmpInstr;
                                            BitPatternCodec.parseMaskedBitRanges(format, k, j, codec, value);
                                            tmpInstr = codec.bits;
                                            if ((value & ~((1 << cs) - 1)) != 0) {
                                                spcWarn = true;
                                            }
                                            break;
                                        }

                                        case 'r': {
                                            int reg = scan.matchName(BitPatternCodec.registerNames);
                                            if (reg != -1) {
                                                codec.bits = tmpInstr;
                                                BitPatternCodec.parseMaskedBitRanges(format, k, j, codec, reg);
                                                tmpInstr = codec.bits;
                                                j = fieldEnd;
                                                break fields;
                                            }
                                            break above;
                                        }

                                        default:
                                            throw new RuntimeException(new StringBuilder(NPStringFog.decode(""))
                                                    .append((char) op).append(NPStringFog.decode(""))
                                                    .append(i).append(NPStringFog.decode("")).append(fieldEnd)
                                                    .append(NPStringFog.decode("")).append(format)
                                                    .append(NPStringFog.decode("")).toString());
                                    }
                                    j = fieldEnd;
                                    break;
                                }

                                case 'A':
                                    if (scan.accept('{')) {
                                        int layout = (tmpInstr >> 8) & 0xf;
                                        int regCount = listLayouts[layout] & 0xf;
                                        int m = (listLayouts[layout] >> 4) + 1;
                                        if (scan.accept('D')) {
                                            int first = scan.readInt();
                                            tmpInstr |= ((first & 0xf) << 12) | (((first >> 4) & 0x1) << 22);
                                            if ((first & (~0x1f)) != 0) {
                                                spcWarn = true;
                                            }
                                            if (scan.matchesString(NPStringFog.decode(""))) {
                                                if (m <= 1) {
                                                    if (((mask >> 8) & 0xf) == 14) {
                                                        tmpInstr |= 0x100;
                                                        int next = layout + 1;
                                                        regCount = listLayouts[next] & 0xf;
                                                        m = (listLayouts[next] >> 4) + 1;
                                                    } else {
                                                        spcWarn = true;
                                                    }
                                                }
                                                for (int n = 1; n != regCount; ++n) {
                                                    if (n != 1 && !scan.matchesString(NPStringFog.decode(""))) {
                                                        break above;
                                                    }
                                                    if (scan.readInt() != n * m + first) {
                                                        spcWarn = true;
                                                    }
                                                }
                                            } else if (scan.matchesString(NPStringFog.decode(""))) {
                                                if (scan.readInt() != regCount + first - 1) {
                                                    spcWarn = true;
                                                }
                                            } else if (regCount != 1) {
                                                spcWarn = true;
                                            }
                                            if (scan.matchesString(NPStringFog.decode(""))) {
                                                int base = scan.matchName(BitPatternCodec.registerNames);
                                                if (base != -1) {
                                                    tmpInstr |= base << 16;
                                                    if (scan.matchesString(NPStringFog.decode(""))) {
                                                        int align = (int) scan.readBits();
                                                        if (Integer.bitCount(align) != 1) {
                                                            spcWarn = true;
                                                        }
                                                        int alignShift = Integer.numberOfTrailingZeros(align) - 5;
                                                        tmpInstr |= (alignShift & 0x3) << 4;
                                                        if ((alignShift & ~0x3) != 0) {
                                                            spcWarn = true;
                                                        }
                                                    }
                                                    if (scan.accept(']')) {
                                                        int writeBack;
                                                        if (scan.accept('!')) {
                                                            writeBack = 13;
                                                        } else if (scan.matchesString(NPStringFog.decode(""))) {
                                                            writeBack = scan.matchName(BitPatternCodec.registerNames);
                                                            if (writeBack == -1) {
                                                                break above;
                                                            }
                                                        } else {
                                                            writeBack = 15;
                                                        }

                                                        tmpInstr |= writeBack;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    break above;

                                case 'B':
                                    if (scan.accept('{')) {
                                        int regCount = ((tmpInstr >> 8) & 0x3) + 1;
                                        if (scan.accept('D')) {
                                            int first = scan.readInt();
                                            tmpInstr |= ((first & 0xf) << 12) | (((first >> 4) & 0x1) << 22);
                                            if ((first & (~0x1f)) != 0) {
                                                spcWarn = true;
                                            }
                                            if (scan.accept('[')) {
                                                int index = (int) scan.readBits();
                                                if ((index & (~0xf)) != 0) {
                                                    spcWarn = true;
                                                }
                                                if (scan.accept(']')) {
                                                    int size = (tmpInstr >> 10) & 0x3;
                                                    int indexAlign = 0;
                                                    int m = 1;
                                                    for (int n = 1; n < regCount; ++n) {
                                                        if (!scan.matchesString(NPStringFog.decode(""))) {
                                                            break above;
                                                        }
                                                        int reg = scan.readInt();
                                                        if (n == 1) {
                                                            m = reg - first;
                                                            if (m == 2) {
                                                                if (size == 0) {
                                                                    spcWarn = true;
                                                                }
                                                                indexAlign |= 1 << size;
                                                            }
                                                        }
                                                        if (reg != n * m + first) {
                                                            spcWarn = true;
                                                        }
                                                        if (!scan.accept('[')) {
                                                            break above;
                                                        }
                                                        if ((int) scan.readBits() != index) {
                                                            spcWarn = true;
                                                        }
                                                        if (!scan.accept(']')) {
                                                            break above;
                                                        }
                                                    }

                                                    if (m != 1 && regCount <= 1) {
                                                        spcWarn = true;
                                                    }

                                                    if (scan.matchesString(NPStringFog.decode(""))) {
                                                        int base = scan.matchName(BitPatternCodec.registerNames);
                                                        if (base != -1) {
                                                            tmpInstr |= base << 16;
                                                            int align;
                                                            if (scan.matchesString(NPStringFog.decode(""))) {
                                                                align = (int) scan.readBits();
                                                            } else {
                                                                align = 0;
                                                            }
                                                            switch (regCount) {
                                                                case 1:
                                                                    if ((1 << size & indexAlign) != 0) {
                                                                        spcWarn = true;
                                                                    }
                                                                    if (size > 0) {
                                                                        if (align != 0) {
                                                                            if (Integer.bitCount(align) != 1) {
                                                                                spcWarn = true;
                                                                            }
                                                                            if (Integer.numberOfTrailingZeros(align) != size + 3) {
                                                                                spcWarn = true;
                                                                            }
                                                                            indexAlign |= (1 << size) - 1;
                                                                        }
                                                                        break;
                                                                    }
                                                                    if (align != 0) {
                                                                        spcWarn = true;
                                                                    }
                                                                    break;

                                                                case 2:
                                                                    if (align != 0) {
                                                                        if (Integer.bitCount(align) != 1) {
                                                                            spcWarn = true;
                                                                        }
                                                                        if (Integer.numberOfTrailingZeros(align) != size + 4) {
                                                                            spcWarn = true;
                                                                        }
                                                                        indexAlign |= 1;
                                                                    }
                                                                    break;

                                                                case 3:
                                                                    break;

                                                                case 4:
                                                                    if (size == 2) {
                                                                        if (Integer.bitCount(align) > 1) {
                                                                            spcWarn = true;
                                                                        }
                                                                        indexAlign |= (align >> 6) & 0x3;
                                                                        break;
                                                                    }
                                                                    if (align != 0) {
                                                                        if (Integer.bitCount(align) != 1) {
                                                                            spcWarn = true;
                                                                        }
                                                                        if (Integer.numberOfTrailingZeros(align) != size + 5) {
                                                                            spcWarn = true;
                                                                        }
                                                                        indexAlign |= 1;
                                                                    }
                                                                    break;

                                                                default:
                                                                    throw new RuntimeException(new StringBuilder(NPStringFog.decode(""))
                                                                            .append(regCount)
                                                                            .append(NPStringFog.decode(""))
                                                                            .append(spec)
                                                                            .append(NPStringFog.decode(""))
                                                                            .append(i)
                                                                            .append(NPStringFog.decode(""))
                                                                            .append(j)
                                                                            .append(NPStringFog.decode(""))
                                                                            .append(format)
                                                                            .append(NPStringFog.decode(""))
                                                                            .toString());
                                                            }

                                                            int indexBits = index << size + 1 | indexAlign;
                                                            tmpInstr |= (indexBits & 0xf) << 4;
                                                            if ((indexBits & ~0xf) != 0) {
                                                                spcWarn = true;
                                                            }
                                                            if (scan.accept(']')) {
                                                                int writeBack;
                                                                if (scan.accept('!')) {
                                                                    writeBack = 13;
                                                                } else if (scan.matchesString(NPStringFog.decode(""))) {
                                                                    writeBack = scan.matchName(BitPatternCodec.registerNames);
                                                                    if (writeBack == -1) {
                                                                        break above;
                                                                    }
                                                                } else {
                                                                    writeBack = 15;
                                                                }

                                                                tmpInstr |= writeBack;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    break above;

                                case 'C':
                                    if (scan.accept('{')) {
                                        int reg = (tmpInstr >> 8) & 0x3;
                                        int regCount = reg + 1;
                                        if (scan.accept('D')) {
                                            int first = scan.readInt();
                                            tmpInstr |= ((first & 0xf) << 12) | (((first >> 4) & 0x1) << 22);
                                            if ((first & (~0x1f)) != 0) {
                                                spcWarn = true;
                                            }
                                            if (scan.matchesString(NPStringFog.decode(""))) {
                                                if (scan.matchesString(NPStringFog.decode(""))) {
                                                    tmpInstr |= 0x20;
                                                    if (regCount == 1) {
                                                        ++regCount;
                                                    }
                                                    for (int n = 1; n != regCount; ++n) {
                                                        if (n != 1 && !scan.matchesString(NPStringFog.decode(""))) {
                                                            break above;
                                                        }
                                                        if (scan.readInt() != n * 2 + first) {
                                                            spcWarn = true;
                                                        }
                                                        if (!scan.matchesString(NPStringFog.decode(""))) {
                                                            break above;
                                                        }
                                                    }
                                                } else if (scan.matchesString(NPStringFog.decode(""))) {
                                                    if (regCount == 1) {
                                                        tmpInstr |= 0x20;
                                                        ++regCount;
                                                    }
                                                    if (scan.readInt() != regCount + first - 1) {
                                                        spcWarn = true;
                                                    }
                                                    if (!scan.matchesString(NPStringFog.decode(""))) {
                                                        break above;
                                                    }
                                                }

                                                if (scan.matchesString(NPStringFog.decode(""))) {
                                                    int base = scan.matchName(BitPatternCodec.registerNames);
                                                    if (base != -1) {
                                                        tmpInstr |= base << 16;
                                                        if (scan.matchesString(NPStringFog.decode(""))) {
                                                            tmpInstr |= 0x10;
                                                            int align = (int) scan.readBits();
                                                            int shift = Integer.numberOfTrailingZeros(align)
                                                                    - Integer.numberOfTrailingZeros((reg + 1) * 8);
                                                            if ((reg + 1) * 8 << shift != align) {
                                                                spcWarn = true;
                                                            }
                                                            if (reg == 3) {
                                                                if (shift == 1) {
                                                                    if ((((tmpInstr >> 6) & 0x3) | shift) != shift) {
                                                                        shift++;
                                                                    }
                                                                } else if (shift > 1) {
                                                                    shift++;
                                                                }
                                                            }
                                                            if (reg == 2 || (reg == 0 && shift == 0)) {
                                                                spcWarn = true;
                                                            }
                                                            tmpInstr |= (shift & 0x3) << 6;
                                                            if (shift != ((tmpInstr >> 6) & 0x3)) {
                                                                spcWarn = true;
                                                            }
                                                            if ((shift & ~0x3) != 0) {
                                                                spcWarn = true;
                                                            }
                                                        }
                                                        if (scan.accept(']')) {
                                                            int writeBack;
                                                            if (scan.accept('!')) {
                                                                writeBack = 13;
                                                            } else if (scan.matchesString(NPStringFog.decode(""))) {
                                                                writeBack = scan.matchName(BitPatternCodec.registerNames);
                                                                if (writeBack == -1) {
                                                                    break above;
                                                                }
                                                            } else {
                                                                writeBack = 15;
                                                            }

                                                            tmpInstr |= writeBack;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    break above;

                                case 'D':
                                    if (scan.accept('D')) {
                                        int size = (tmpInstr >> 20) & 0x3;
                                        int reg = scan.readInt();
                                        tmpInstr |= (reg & 0xf) | ((reg & 0x10) << 1);
                                        if (scan.accept('[')) {
                                            int index = (int) scan.readBits() << 2 << size;
                                            tmpInstr |= (index & 0xf) | ((index & 0x10) << 1);
                                            if (scan.accept(']')) {
                                                if ((~((4 << size) - 1) & reg) != 0) {
                                                    spcWarn = true;
                                                }
                                                if ((index & ~0x1f) != 0) {
                                                    spcWarn = true;
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    break above;

                                case 'E':
                                    if (scan.accept('#')) {
                                        int cmode = (tmpInstr >> 8) & 0xf;
                                        int imm;
                                        if (cmode == 15) {
                                            int floatBits = Float.floatToRawIntBits(scan.readFloat());
                                            imm = ((floatBits >> 24) & 0x80) | ((floatBits >> 19) & 0x7f);
                                            if (((floatBits >> 24) & 0x7c) != ((imm & 0x40) != 0 ? 60 : 64)) {
                                                spcWarn = true;
                                            }
                                        } else if (cmode == 14 && ((tmpInstr >> 5) & 0x1) != 0) {
                                            long l = scan.readLong();
                                            int hi = (int) (l >> 32);
                                            int lo = (int) l;

                                            // Each byte must be 0x00 or 0xff; it becomes one bit.
                                            imm = 0;
                                            for (int n = 7; n >= 0; --n) {
                                                int b = ((n <= 3 ? lo : hi) >> (n <= 3 ? n : n - 4) * 8) & 0xff;
                                                if (b != 0) {
                                                    if (b != 0xff) {
                                                        spcWarn = true;
                                                    }
                                                    imm |= 1 << n;
                                                }
                                            }
                                        } else {
                                            int value = (int) scan.readBits();
                                            if (cmode < 8) {
                                                int shift = value == 0 ? 0 : Integer.numberOfTrailingZeros(value) >> 3;
                                                tmpInstr |= (shift << 1) << 8;
                                                imm = (value >> shift * 8) & 0xff;
                                                if ((value & ~(0xff << shift * 8)) != 0) {
                                                    spcWarn = true;
                                                }
                                            } else if (cmode < 12) {
                                                int shift = (value & 0xff) == 0 ? 1 : 0;
                                                tmpInstr |= (shift << 1) << 8;
                                                imm = (value >> shift * 8) & 0xff;
                                                if ((value & ~(0xff << shift * 8)) != 0) {
                                                    spcWarn = true;
                                                }
                                            } else if (cmode < 14) {
                                                int shift = (value & 0xffff) == 0xffff ? 2 : 1;
                                                tmpInstr |= (shift - 1) << 8;
                                                imm = (value >> shift * 8) & 0xff;
                                                if ((value & ~(0xff << shift * 8)) != (1 << shift * 8) - 1) {
                                                    spcWarn = true;
                                                }
                                            } else {
                                                imm = value;
                                            }
                                        }

                                        tmpInstr = (((imm >> 7) & 0x1) << 24)
                                                | tmpInstr
                                                | (((imm >> 4) & 0x7) << 16)
                                                | (((imm >> 0) & 0xf) << 0);
                                        break;
                                    }

                                    break above;

                                case 'F':
                                    if (scan.matchesString(NPStringFog.decode(""))) {
                                        int first = scan.readInt();
                                        int extra;
                                        if (scan.matchesString(NPStringFog.decode(""))) {
                                            extra = scan.readInt() - first;
                                        } else {
                                            extra = 0;
                                        }
                                        tmpInstr = tmpInstr | (((first & 0xf) << 16) | ((first & 0x10) << 3)) | ((extra & 0x3) << 8);
                                        if (extra + first >= 32) {
                                            spcWarn = true;
                                        }
                                        if ((first & ~0x1f) != 0 || (extra & ~0x3) != 0) {
                                            spcWarn = true;
                                        }
                                        if (scan.accept('}')) {
                                            break;
                                        }
                                    }

                                    break above;

                                case 'c':
                                case 'u':
                                    break;

                                default:
                                    throw new RuntimeException(new StringBuilder(NPStringFog.decode(""))
                                            .append(spec).append(NPStringFog.decode("")).append(i)
                                            .append(NPStringFog.decode("")).append(j)
                                            .append(NPStringFog.decode("")).append(format)
                                            .append(NPStringFog.decode("")).toString());
                            }

                            ++j;
                            continue;
                        }

                        if (c != ';') {
                            if ('a' <= c && c <= 'z') {
                                c = (char) (c - 32);
                            }
                            if (!scan.accept((char) c)) {
                                break;
                            }
                            ++j;
                            continue;
                        }
                    }

                    // End of the format string or a ';' comment.
                    scan.accept(' ');

                    if (spcWarn) {
                        break;
                    }

                    char next = scan.peekChar();
                    if (next > ' ' && next != ';' || (tmpInstr & mask) != ops[i * 2]) {
                        break;
                    }
                    // Reject if an earlier encoding already matches the result.
                    for (int n = 0; n < i; ++n) {
                        if ((ops[n * 2 + 1] & tmpInstr) == ops[n * 2]) {
                            break above;
                        }
                    }

                    return tmpInstr;
                }
            } catch (CodeLock ignored) {
            }

            if (scan.index > scan.furthestIndex) {
                scan.furthestIndex = scan.index;
                scan.furthestOffset = tmpInstr;
            }
        }

        return -1;
    }

}
