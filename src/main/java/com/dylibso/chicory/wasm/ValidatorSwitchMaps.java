/*
 * Builds two int lookup tables that turn the ordinal of a CatchOpCode or an OpCode constant into a
 * fixed case number for a switch to branch on. Both arrays are static final fields of the nested
 * OpCodeMaps class, and its static initializer fills them once, on first use of that class. The
 * catch table takes the numbers 1 to 4, and the OpCode table takes 1 to 546, each number written
 * for one constant. A slot that no line writes stays 0. Every write has its own try that catches
 * only NoSuchFieldError, so a constant absent from the loaded enum leaves just its own slot at 0,
 * and every write after it still runs. Readers index the shared arrays directly by ordinal, so all
 * code that reads a table sees the same contents.
 */
package com.dylibso.chicory.wasm;

import com.dylibso.chicory.wasm.types.CatchOpCode;
import com.dylibso.chicory.wasm.types.OpCode;

/**
 * Lookup tables that turn an enum constant into a small case number for a switch. The switch reads
 * table[constant.ordinal()] and branches on the number it finds. This keeps the switch from
 * depending on ordinals fixed when it was compiled: each table is rebuilt from the ordinals of the
 * enum actually loaded, the first time OpCodeMaps is used.
 */
class ValidatorSwitchMaps {
    // Maps enum ordinals to switch case indices for CatchOpCode and OpCode.
    static class OpCodeMaps {
        /**
         * One slot per CatchOpCode constant, sized from the enum as loaded, so every ordinal is a
         * valid index and the lookup cannot go out of bounds. A Java int array starts at 0, and 0
         * is never handed out as a case number. A constant with no entry below therefore reads 0,
         * and a switch using this table falls to its default branch for it. For example, a fifth
         * CatchOpCode constant added to the enum would land in a slot that stays 0.
         */
        static final int[] $SwitchMap$com$dylibso$chicory$wasm$types$CatchOpCode = new int[CatchOpCode.values().length];
        /**
         * Blank final, assigned exactly once inside the static block below. That happens after the
         * CatchOpCode entries are written and before the first OpCode entry. The compiler rejects
         * any read of this field before that assignment, so the OpCode writes cannot be moved
         * above it. The array reference is final, but its slots are not. Writing to a slot from
         * elsewhere would reroute that constant to another case for every switch that shares this
         * table.
         */
        static final int[] $SwitchMap$com$dylibso$chicory$wasm$types$OpCode;

        static {
            // The JVM runs this block once, under the class-initialization lock, the first time
            // OpCodeMaps is used. Any thread that sees the tables therefore sees them fully
            // filled. Each write has its own try so that one missing constant costs only its own
            // entry. If CatchOpCode is loaded without, say, CATCH, the field reference throws
            // NoSuchFieldError and that one write is skipped. Every later write still runs. An
            // uncaught error here would abort the initializer. The class would then fail with
            // ExceptionInInitializerError and later with NoClassDefFoundError, and no lookup in
            // either table would work again.
            try {
                // Case numbers follow the order the constants are listed here, not their ordinals.
                // If CATCH were at ordinal 0, slot 0 would hold 1. If the enum were reordered so
                // that CATCH moved to ordinal 3, slot 3 would hold 1 on the next load, and the
                // switch would still reach the same branch.
                $SwitchMap$com$dylibso$chicory$wasm$types$CatchOpCode[CatchOpCode.CATCH.ordinal()] = 1;
            } catch (NoSuchFieldError unused) {
            }
            // Each write indexes by the ordinal of the constant as it is loaded at run time, so
            // the slot can move with the enum while the stored number stays fixed. If the CATCH
            // write above failed, the number 1 simply goes unused. CATCH_REF is not shifted down
            // to take it.
            try {
                // CATCH_REF is case 2. Non-zero numbers must stay distinct within one table: if
                // two constants shared a number, both would take the same branch.
                $SwitchMap$com$dylibso$chicory$wasm$types$CatchOpCode[CatchOpCode.CATCH_REF.ordinal()] = 2;
            } catch (NoSuchFieldError unused) {
            }
            // Distinct constants always have distinct ordinals, so no two writes in this table hit
            // the same slot and none overwrites another. Only a second write for the same constant
            // could replace a number, and this list names each catch constant once.
            try {
                // CATCH_ALL is case 3. The catch table uses only 1 through 4, and any other value
                // in it is 0.
                $SwitchMap$com$dylibso$chicory$wasm$types$CatchOpCode[CatchOpCode.CATCH_ALL.ordinal()] = 3;
            } catch (NoSuchFieldError unused) {
            }
            // After this try the catch table is complete: at most four slots hold 1 to 4 and the
            // rest hold 0. Nothing here depends on the OpCode table below, so either list can be
            // edited without touching the other.
            try {
                // CATCH_ALL_REF is case 4, the last catch entry. A new entry for this table would
                // take 5, the next unused number.
                $SwitchMap$com$dylibso$chicory$wasm$types$CatchOpCode[CatchOpCode.CATCH_ALL_REF.ordinal()] = 4;
            } catch (NoSuchFieldError unused) {
            }
            // Sized from OpCode.values() for the same reason as the catch table: every ordinal is
            // in range, and an opcode left out of the list below reads 0 and reaches the default
            // branch. values() returns a new array on each call, and it is called only once here.
            $SwitchMap$com$dylibso$chicory$wasm$types$OpCode = new int[OpCode.values().length];
            // Numbering starts again at 1 because each table is independent. A case number has
            // meaning only for the switch that reads this particular table, so 1 here and 1 in the
            // catch table are unrelated.
            try {
                // Cases 1 through 8 cover the constant, add, sub and mul opcodes for i32 and then
                // i64, in that order.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_CONST.ordinal()] = 1;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ADD takes 2, right after I32_CONST. The try catches only NoSuchFieldError,
                // so an absent I32_ADD leaves its slot at 0 and no other entry moves.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ADD.ordinal()] = 2;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_SUB gets 3 whatever its ordinal is. If it sat at ordinal 40, slot 40 would
                // hold 3.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_SUB.ordinal()] = 3;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_MUL at 4 closes the i32 half of the first run, and the i64 half begins at 5.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_MUL.ordinal()] = 4;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_CONST opens the i64 half at 5, so each i64 entry here is its i32 counterpart
                // plus 4: I32_CONST is 1 and I64_CONST is 5.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_CONST.ordinal()] = 5;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ADD at 6 is I32_ADD's 2 plus 4.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ADD.ordinal()] = 6;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_SUB at 7 is I32_SUB's 3 plus 4.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_SUB.ordinal()] = 7;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_MUL at 8 is I32_MUL's 4 plus 4 and ends the integer part of the run. The
                // float and vector constants continue at 9 with no gap.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_MUL.ordinal()] = 8;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 9 through 11 are the f32, f64 and v128 constants. They continue directly from
            // the i64 run with no gap, so every later number depends on how many entries come
            // before it.
            try {
                // F32_CONST is 9, far from the other f32 entries at 254 through 273. Nothing but
                // distinctness ties it to them.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_CONST.ordinal()] = 9;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_CONST is 10, while the f64 arithmetic entries start much later, at 274.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_CONST.ordinal()] = 10;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_CONST at 11 is numbered apart from V128_STORE at 69 and V128_LOAD at 312.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_CONST.ordinal()] = 11;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 12 through 15: REF_NULL, REF_FUNC, GLOBAL_GET and REF_I31. GLOBAL_GET is
            // numbered here, well away from GLOBAL_SET at 297. Adjacent case numbers do not imply
            // related opcodes.
            try {
                // REF_NULL takes 12, right after the three constants above. The null-check opcodes
                // REF_IS_NULL and REF_AS_NON_NULL are at 301 and 302.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.REF_NULL.ordinal()] = 12;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // REF_FUNC is 13. A switch reading this table has to test 13 for it, never the
                // ordinal of REF_FUNC itself.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.REF_FUNC.ordinal()] = 13;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // GLOBAL_GET is 14 and GLOBAL_SET is 297, so renumbering one of them does nothing
                // to the other.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.GLOBAL_GET.ordinal()] = 14;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // REF_I31 at 15 closes the run from 12 to 15. The reads I31_GET_S and I31_GET_U
                // are at 539 and 540.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.REF_I31.ordinal()] = 15;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 16 through 20 are the struct and array allocation forms that appear in this
            // list. ARRAY_NEW_DATA and ARRAY_NEW_ELEM come much later, at 528 and 529.
            try {
                // STRUCT_NEW is 16. Struct field access is numbered 524 through 527.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.STRUCT_NEW.ordinal()] = 16;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // STRUCT_NEW_DEFAULT is 17, one above its plain form.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.STRUCT_NEW_DEFAULT.ordinal()] = 17;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // ARRAY_NEW starts the array allocation entries at 18. ARRAY_NEW_DATA and
                // ARRAY_NEW_ELEM are numbered later, at 528 and 529.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.ARRAY_NEW.ordinal()] = 18;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // ARRAY_NEW_DEFAULT at 19 sits one above its plain form, as STRUCT_NEW_DEFAULT
                // does.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.ARRAY_NEW_DEFAULT.ordinal()] = 19;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // ARRAY_NEW_FIXED at 20 is the last allocation form in this early run.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.ARRAY_NEW_FIXED.ordinal()] = 20;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 21 and 22 are the two extern/any conversions, in the order ANY_CONVERT_EXTERN
            // and then EXTERN_CONVERT_ANY.
            try {
                // ANY_CONVERT_EXTERN is 21. If the loaded enum lacked it, 21 would appear nowhere
                // in the table and its slot would read 0.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.ANY_CONVERT_EXTERN.ordinal()] = 21;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // EXTERN_CONVERT_ANY, the reverse conversion, is one number higher, at 22.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.EXTERN_CONVERT_ANY.ordinal()] = 22;
            } catch (NoSuchFieldError unused) {
            }
            // END is case 23. Once an opcode has a number, changing it changes which branch it
            // takes, unless the switch that reads this table is renumbered to match.
            try {
                // The ordinal is read from the OpCode class as loaded, so END's slot is found even
                // if constants were inserted before END in the enum.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.END.ordinal()] = 23;
            } catch (NoSuchFieldError unused) {
            }
            // UNREACHABLE is case 24, which ends the run that began at 1 with the constants.
            try {
                // UNREACHABLE's 24 is only the next free number and has no link to END's 23.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.UNREACHABLE.ordinal()] = 24;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 25 through 27 are TRY_TABLE, THROW and THROW_REF. The catch clauses of
            // TRY_TABLE are numbered in the separate CatchOpCode table above, not here.
            try {
                // TRY_TABLE is 25. The catch table above is a separate array, so its 1 to 4 and
                // this table's 1 to 4 never collide.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.TRY_TABLE.ordinal()] = 25;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // THROW is 26 and THROW_REF is 27. The plain form comes before the _REF form, as
                // CATCH and CATCH_REF do at 1 and 2 in the catch table.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.THROW.ordinal()] = 26;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // THROW_REF at 27 ends the exception entries, and the block opcodes begin at 28.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.THROW_REF.ordinal()] = 27;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 28 through 31 are IF, LOOP, BLOCK and ELSE, listed in that order. The numbers
            // only need to be distinct, so this listing order carries no meaning of its own.
            try {
                // IF is 28. The block opcodes are numbered in the order they are listed, not in
                // the order of the enum.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.IF.ordinal()] = 28;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // LOOP at 29 sits between IF and BLOCK only in this list. If the enum placed LOOP
                // last, its slot would still hold 29.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.LOOP.ordinal()] = 29;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // Reading the table at BLOCK's ordinal yields 30, wherever BLOCK stands in the
                // enum.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.BLOCK.ordinal()] = 30;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // ELSE at 31 ends the block group, three above IF at 28.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.ELSE.ordinal()] = 31;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 32 through 36 are the branch opcodes, from BR through BR_ON_NON_NULL.
            // BR_ON_CAST and BR_ON_CAST_FAIL are not part of this run; they are the last two
            // entries, 545 and 546.
            try {
                // BR opens the branch run at 32, and each later branch entry is 32 plus its
                // position in the run.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.BR.ordinal()] = 32;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // BR_IF at 33 is 32 plus 1.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.BR_IF.ordinal()] = 33;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // BR_TABLE at 34 is 32 plus 2, the third entry of the run.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.BR_TABLE.ordinal()] = 34;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // BR_ON_NULL is 35. The two cast branches sit exactly 510 higher than this pair:
                // 35 plus 510 is 545 for BR_ON_CAST.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.BR_ON_NULL.ordinal()] = 35;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // BR_ON_NON_NULL at 36 is 510 below BR_ON_CAST_FAIL at 546. RETURN continues the
                // table at 37.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.BR_ON_NON_NULL.ordinal()] = 36;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 37 through 40 are RETURN and the three RETURN_CALL forms. The plain CALL forms
            // are numbered separately, at 298 through 300.
            try {
                // RETURN at 37 heads the return group, and the three tail-call forms take the next
                // numbers.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.RETURN.ordinal()] = 37;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // RETURN_CALL is 38 and CALL is 298, so each tail-call form sits 260 below its
                // plain call form.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.RETURN_CALL.ordinal()] = 38;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // RETURN_CALL_INDIRECT is 39, and 39 plus 260 gives CALL_INDIRECT at 299.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.RETURN_CALL_INDIRECT.ordinal()] = 39;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // RETURN_CALL_REF is 40, and 40 plus 260 gives CALL_REF at 300.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.RETURN_CALL_REF.ordinal()] = 40;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 41 through 45 are the memory bulk, size and grow opcodes. MEMORY_INIT is here
            // at 43, while DATA_DROP is at 161.
            try {
                // MEMORY_COPY opens the memory group at 41, one past the return group.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.MEMORY_COPY.ordinal()] = 41;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // MEMORY_FILL at 42 comes right after copy. TABLE_FILL, the table counterpart, is
                // 307.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.MEMORY_FILL.ordinal()] = 42;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // MEMORY_INIT at 43 is 118 below DATA_DROP at 161. The two branches are chosen by
                // number alone, so one can be renumbered without the other.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.MEMORY_INIT.ordinal()] = 43;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // MEMORY_SIZE is 44, while its table counterpart TABLE_SIZE is 169.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.MEMORY_SIZE.ordinal()] = 44;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // MEMORY_GROW at 45 ends the memory group. TABLE_GROW is 310.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.MEMORY_GROW.ordinal()] = 45;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 46 through 59 are the scalar loads. In the i32 group the unsigned forms come
            // before the signed ones; the order of S and U entries has no effect as long as each
            // number is unique.
            try {
                // I32_LOAD heads the scalar loads at 46, one past MEMORY_GROW.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_LOAD.ordinal()] = 46;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_LOAD8_U is 47, just before its signed twin at 48.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_LOAD8_U.ordinal()] = 47;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_LOAD8_S takes 48. Swapping it with 47 here changes both branches unless the
                // switch is swapped to match.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_LOAD8_S.ordinal()] = 48;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_LOAD16_U is 49, again unsigned before signed.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_LOAD16_U.ordinal()] = 49;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_LOAD16_S at 50 closes the i32 loads.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_LOAD16_S.ordinal()] = 50;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_LOAD at 51 comes before the six narrow i64 loads at 52 through 57.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_LOAD.ordinal()] = 51;
            } catch (NoSuchFieldError unused) {
            }
            // From here on the i64 narrow loads list S before U (I64_LOAD8_S is 52, I64_LOAD8_U is
            // 53), the reverse of the i32 entries just above. Only uniqueness matters, so this
            // order has no effect.
            try {
                // The i64 narrow loads pair up by width: 8-bit at 52 and 53, 16-bit at 54 and 55,
                // 32-bit at 56 and 57.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_LOAD8_S.ordinal()] = 52;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_LOAD8_U at 53 is the signed form plus 1.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_LOAD8_U.ordinal()] = 53;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_LOAD16_S at 54 starts the 16-bit pair.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_LOAD16_S.ordinal()] = 54;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_LOAD16_U at 55 is its signed form plus 1, as in the 8-bit pair.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_LOAD16_U.ordinal()] = 55;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_LOAD32_S is 56. In this table the 32-bit narrow load appears only for i64.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_LOAD32_S.ordinal()] = 56;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_LOAD32_U at 57 ends the integer loads.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_LOAD32_U.ordinal()] = 57;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_LOAD is 58, after every integer load.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_LOAD.ordinal()] = 58;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_LOAD at 59 ends the scalar loads, and the stores start at 60.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_LOAD.ordinal()] = 59;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 60 through 69 are the scalar stores, followed by V128_STORE at 69. V128_LOAD
            // is numbered far away, at 312.
            try {
                // I32_STORE opens the stores at 60. Stores are listed by width only, with no S or
                // U forms.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_STORE.ordinal()] = 60;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_STORE8 at 61 follows the full-width store, as each narrow store follows its
                // full-width one.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_STORE8.ordinal()] = 61;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_STORE16 at 62 ends the i32 stores.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_STORE16.ordinal()] = 62;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_STORE at 63 is I32_STORE's 60 plus 3.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_STORE.ordinal()] = 63;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_STORE8 at 64 is I32_STORE8's 61 plus 3.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_STORE8.ordinal()] = 64;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_STORE16 at 65 is I32_STORE16's 62 plus 3.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_STORE16.ordinal()] = 65;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_STORE32 at 66 has no i32 partner, so the plus-3 pattern ends here.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_STORE32.ordinal()] = 66;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_STORE at 67 is nine above F32_LOAD's 58.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_STORE.ordinal()] = 67;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_STORE at 68 is nine above F64_LOAD's 59.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_STORE.ordinal()] = 68;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_STORE at 69 is the only v128 access numbered among the scalar stores.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_STORE.ordinal()] = 69;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 70 through 81 are the narrow unsigned atomic loads (70 to 74) and then the
            // atomic stores (75 to 81).
            try {
                // I32_ATOMIC_LOAD8_U starts the atomic entries at 70. In this table the narrow
                // atomic loads are listed only in their _U forms.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_LOAD8_U.ordinal()] = 70;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ATOMIC_LOAD16_U at 71 ends the i32 narrow atomic loads.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_LOAD16_U.ordinal()] = 71;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_LOAD8_U at 72 opens the i64 narrow atomic loads.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_LOAD8_U.ordinal()] = 72;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_LOAD16_U is at 73.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_LOAD16_U.ordinal()] = 73;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_LOAD32_U at 74 ends the narrow atomic loads.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_LOAD32_U.ordinal()] = 74;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ATOMIC_STORE at 75 begins the atomic stores, laid out like the plain stores:
                // full width first, then 8 and 16 bits.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_STORE.ordinal()] = 75;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ATOMIC_STORE8 at 76 comes right after the full-width store.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_STORE8.ordinal()] = 76;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ATOMIC_STORE16 at 77 ends the i32 atomic stores.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_STORE16.ordinal()] = 77;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_STORE at 78 is three above I32_ATOMIC_STORE, the same gap as between
                // I32_STORE and I64_STORE.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_STORE.ordinal()] = 78;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_STORE8 at 79 is I32_ATOMIC_STORE8's 76 plus 3.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_STORE8.ordinal()] = 79;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_STORE16 at 80 is I32_ATOMIC_STORE16's 77 plus 3.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_STORE16.ordinal()] = 80;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_STORE32 at 81 ends the atomic stores, just as I64_STORE32 ends the
                // plain ones.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_STORE32.ordinal()] = 81;
            } catch (NoSuchFieldError unused) {
            }
            // The full-width atomic loads come after the stores: I32_ATOMIC_LOAD is 82 and
            // I64_ATOMIC_LOAD is 83, rather than sitting next to the narrow loads at 70 to 74.
            try {
                // The full-width I32_ATOMIC_LOAD gets 82, while its narrow forms are at 70 and 71.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_LOAD.ordinal()] = 82;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_LOAD is 83, while its narrow forms are 72 through 74.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_LOAD.ordinal()] = 83;
            } catch (NoSuchFieldError unused) {
            }
            // Case 84 is I32_ATOMIC_RMW_ADD. Cases 85 through 91 are the compare-exchange forms,
            // i32 first and then i64, each ordered full width, 8, 16, then 32 bits.
            try {
                // I32_ATOMIC_RMW_ADD is 84. The compare-exchange run separates it from the other
                // full-width i32 read-modify-write opcodes at 92 through 96.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW_ADD.ordinal()] = 84;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ATOMIC_RMW_CMPXCHG at 85 begins the compare-exchange entries.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW_CMPXCHG.ordinal()] = 85;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // The 8-bit i32 compare-exchange is 86.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW8_CMPXCHG_U.ordinal()] = 86;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // The 16-bit i32 compare-exchange is 87. No 32-bit narrow form is listed for i32.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW16_CMPXCHG_U.ordinal()] = 87;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW_CMPXCHG at 88 is three above the i32 full-width form at 85.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW_CMPXCHG.ordinal()] = 88;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // This entry, 89, is three above I32_ATOMIC_RMW8_CMPXCHG_U at 86.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW8_CMPXCHG_U.ordinal()] = 89;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // This entry, 90, is three above the i32 16-bit form at 87.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW16_CMPXCHG_U.ordinal()] = 90;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW32_CMPXCHG_U at 91 has no i32 counterpart and closes the
                // compare-exchange run.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW32_CMPXCHG_U.ordinal()] = 91;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 92 through 108 are the remaining i32 read-modify-write forms. The full-width
            // XCHG, OR, XOR, SUB and AND come first (92 to 96), then the 8-bit forms (97 to 102),
            // then the 16-bit forms (103 to 108).
            try {
                // I32_ATOMIC_RMW_XCHG is 92, because ADD at this width already took 84.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW_XCHG.ordinal()] = 92;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ATOMIC_RMW_OR is at 93.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW_OR.ordinal()] = 93;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ATOMIC_RMW_XOR is at 94.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW_XOR.ordinal()] = 94;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // In the full-width i32 group, SUB at 95 comes before AND at 96.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW_SUB.ordinal()] = 95;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ATOMIC_RMW_AND at 96 ends the full-width i32 read-modify-write group.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW_AND.ordinal()] = 96;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // The 8-bit i32 group starts with its own ADD at 97, unlike the full-width group,
                // whose ADD sits at 84.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW8_ADD_U.ordinal()] = 97;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ATOMIC_RMW8_XCHG_U is at 98.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW8_XCHG_U.ordinal()] = 98;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ATOMIC_RMW8_OR_U is at 99.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW8_OR_U.ordinal()] = 99;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ATOMIC_RMW8_XOR_U is at 100.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW8_XOR_U.ordinal()] = 100;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // In the 8-bit group AND at 101 comes before SUB at 102, the reverse of the
                // full-width pair at 95 and 96.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW8_AND_U.ordinal()] = 101;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ATOMIC_RMW8_SUB_U at 102 ends the 8-bit i32 group.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW8_SUB_U.ordinal()] = 102;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // The 16-bit group repeats the 8-bit order six numbers higher: 97 plus 6 gives ADD
                // at 103.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW16_ADD_U.ordinal()] = 103;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ATOMIC_RMW16_XCHG_U at 104 is 98 plus 6.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW16_XCHG_U.ordinal()] = 104;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ATOMIC_RMW16_OR_U at 105 is 99 plus 6.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW16_OR_U.ordinal()] = 105;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ATOMIC_RMW16_XOR_U at 106 is 100 plus 6.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW16_XOR_U.ordinal()] = 106;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ATOMIC_RMW16_AND_U at 107 comes before SUB, as in the 8-bit group.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW16_AND_U.ordinal()] = 107;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ATOMIC_RMW16_SUB_U at 108 ends the i32 read-modify-write entries.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ATOMIC_RMW16_SUB_U.ordinal()] = 108;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 109 through 132 repeat the same pattern for i64, with full width first (109 to
            // 114), then the 8-bit, 16-bit and 32-bit forms, six entries per width. Unlike the i32
            // group, ADD is listed with its width group here.
            try {
                // I64_ATOMIC_RMW_ADD at 109 begins a full-width group of six consecutive numbers,
                // with no compare-exchange run splitting it as happens for i32.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW_ADD.ordinal()] = 109;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW_XCHG is at 110.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW_XCHG.ordinal()] = 110;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW_OR is at 111.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW_OR.ordinal()] = 111;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW_XOR is at 112.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW_XOR.ordinal()] = 112;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW_SUB at 113 comes before AND, matching the i32 full-width order.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW_SUB.ordinal()] = 113;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW_AND at 114 ends the full-width i64 group.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW_AND.ordinal()] = 114;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // The 8-bit i64 group starts at 115, which is the 8-bit i32 ADD at 97 plus 18.
                // Every 8-bit and 16-bit i64 entry keeps that offset.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW8_ADD_U.ordinal()] = 115;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW8_XCHG_U at 116 is I32_ATOMIC_RMW8_XCHG_U's 98 plus 18.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW8_XCHG_U.ordinal()] = 116;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW8_OR_U at 117 is 99 plus 18.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW8_OR_U.ordinal()] = 117;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW8_XOR_U at 118 is 100 plus 18.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW8_XOR_U.ordinal()] = 118;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW8_AND_U at 119 comes before SUB, as in every narrow group here.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW8_AND_U.ordinal()] = 119;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW8_SUB_U at 120 ends the 8-bit i64 group.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW8_SUB_U.ordinal()] = 120;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // The 16-bit i64 group starts at 121, the 16-bit i32 ADD at 103 plus 18.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW16_ADD_U.ordinal()] = 121;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW16_XCHG_U at 122 is 104 plus 18.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW16_XCHG_U.ordinal()] = 122;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW16_OR_U at 123 is 105 plus 18.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW16_OR_U.ordinal()] = 123;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW16_XOR_U at 124 is 106 plus 18.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW16_XOR_U.ordinal()] = 124;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW16_AND_U at 125 is 107 plus 18.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW16_AND_U.ordinal()] = 125;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW16_SUB_U at 126 is 108 plus 18.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW16_SUB_U.ordinal()] = 126;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // The 32-bit i64 group starts at 127, six above the 16-bit group, and has no i32
                // counterpart.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW32_ADD_U.ordinal()] = 127;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW32_XCHG_U at 128 is the 16-bit form's 122 plus 6.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW32_XCHG_U.ordinal()] = 128;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW32_OR_U at 129 is 123 plus 6.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW32_OR_U.ordinal()] = 129;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW32_XOR_U at 130 is 124 plus 6.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW32_XOR_U.ordinal()] = 130;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW32_AND_U at 131 is 125 plus 6.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW32_AND_U.ordinal()] = 131;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ATOMIC_RMW32_SUB_U at 132 is the last read-modify-write entry.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ATOMIC_RMW32_SUB_U.ordinal()] = 132;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 133 through 136 are notify, the two waits and the fence. ATOMIC_FENCE at 136
            // is the last atomic entry.
            try {
                // MEM_ATOMIC_NOTIFY is 133, the first entry after the read-modify-write runs.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.MEM_ATOMIC_NOTIFY.ordinal()] = 133;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // MEM_ATOMIC_WAIT32 is at 134.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.MEM_ATOMIC_WAIT32.ordinal()] = 134;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // MEM_ATOMIC_WAIT64 at 135 is one above the 32-bit wait.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.MEM_ATOMIC_WAIT64.ordinal()] = 135;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // ATOMIC_FENCE is 136, so the atomic numbers span 70 through 136 with no gap.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.ATOMIC_FENCE.ordinal()] = 136;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 137 through 144 alternate a lane load with the matching lane store for 8, 16,
            // 32 and 64 bits. For example, V128_LOAD32_LANE is 141 and V128_STORE32_LANE is 142.
            try {
                // V128_LOAD8_LANE is 137. In this run the lane loads take the odd numbers and the
                // lane stores the even ones.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_LOAD8_LANE.ordinal()] = 137;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_STORE8_LANE at 138 is its load plus 1.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_STORE8_LANE.ordinal()] = 138;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_LOAD16_LANE at 139 is 137 plus 2.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_LOAD16_LANE.ordinal()] = 139;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_STORE16_LANE at 140 is its load plus 1.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_STORE16_LANE.ordinal()] = 140;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_LOAD32_LANE at 141 is 137 plus 2 times 2.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_LOAD32_LANE.ordinal()] = 141;
            } catch (NoSuchFieldError unused) {
            }
            try {
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_STORE32_LANE.ordinal()] = 142;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_LOAD64_LANE at 143 is 137 plus 2 times 3.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_LOAD64_LANE.ordinal()] = 143;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_STORE64_LANE at 144 ends the lane access run.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_STORE64_LANE.ordinal()] = 144;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 145 through 158 are lane replace and extract. Within each lane shape, replace
            // is listed before extract, and the i8x16 and i16x8 extracts have S and U forms.
            try {
                // The i8x16 shape takes 145 to 147: one replace and then two extracts.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_REPLACE_LANE.ordinal()] = 145;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // The signed i8x16 extract is 146.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_EXTRACT_LANE_S.ordinal()] = 146;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // The unsigned i8x16 extract at 147 is one above the signed form.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_EXTRACT_LANE_U.ordinal()] = 147;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // The i16x8 shape repeats the same three entries three numbers higher, so 145 plus
                // 3 gives 148.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_REPLACE_LANE.ordinal()] = 148;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_EXTRACT_LANE_S at 149 is I8x16_EXTRACT_LANE_S plus 3.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_EXTRACT_LANE_S.ordinal()] = 149;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_EXTRACT_LANE_U at 150 is I8x16_EXTRACT_LANE_U plus 3.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_EXTRACT_LANE_U.ordinal()] = 150;
            } catch (NoSuchFieldError unused) {
            }
            // In the 32-bit shapes both replaces come first (151, 152), then both extracts (153,
            // 154). The 64-bit shapes follow the same layout at 155 to 158.
            try {
                // I32x4_REPLACE_LANE is 151. The 32-bit and 64-bit extracts carry no S or U forms.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_REPLACE_LANE.ordinal()] = 151;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_REPLACE_LANE is at 152.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_REPLACE_LANE.ordinal()] = 152;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_EXTRACT_LANE is at 153.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_EXTRACT_LANE.ordinal()] = 153;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_EXTRACT_LANE at 154 ends the 32-bit shapes.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_EXTRACT_LANE.ordinal()] = 154;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_REPLACE_LANE at 155 is I32x4_REPLACE_LANE's 151 plus 4.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_REPLACE_LANE.ordinal()] = 155;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_REPLACE_LANE at 156 is F32x4_REPLACE_LANE's 152 plus 4.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_REPLACE_LANE.ordinal()] = 156;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_EXTRACT_LANE at 157 is 153 plus 4.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_EXTRACT_LANE.ordinal()] = 157;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_EXTRACT_LANE at 158 ends lane replace and extract.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_EXTRACT_LANE.ordinal()] = 158;
            } catch (NoSuchFieldError unused) {
            }
            // I8x16_SHUFFLE is case 159, separate from I8x16_SWIZZLE at 351.
            try {
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_SHUFFLE.ordinal()] = 159;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 160 through 162 are NOP, DATA_DROP and DROP. DATA_DROP and ELEM_DROP (311) are
            // numbered far apart.
            try {
                // NOP is at 160. Beyond their order here, nothing in the numbers ties NOP,
                // DATA_DROP and DROP together.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.NOP.ordinal()] = 160;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // DATA_DROP at 161 is 150 below ELEM_DROP at 311.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.DATA_DROP.ordinal()] = 161;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // DROP at 162 ends this short group.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.DROP.ordinal()] = 162;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 163 through 168 are the i32 unary bit operations, the two sign extensions and
            // I32_EQZ. I64_EQZ is at 193, not inside the i64 run further down.
            try {
                // I32_CLZ opens the i32 unary group at 163. I64_CLZ is 227, which is 64 higher.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_CLZ.ordinal()] = 163;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_CTZ is 164, and I64_CTZ is 228, also 64 higher.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_CTZ.ordinal()] = 164;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_POPCNT is 165, and I64_POPCNT is 229.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_POPCNT.ordinal()] = 165;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_EXTEND_8_S is 166, and I64_EXTEND_8_S is 230.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_EXTEND_8_S.ordinal()] = 166;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_EXTEND_16_S is 167, and I64_EXTEND_16_S is 231.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_EXTEND_16_S.ordinal()] = 167;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_EQZ is 168 but I64_EQZ is 193, so the plus-64 pattern does not hold for EQZ.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_EQZ.ordinal()] = 168;
            } catch (NoSuchFieldError unused) {
            }
            // TABLE_SIZE is case 169, placed between the i32 unary and binary opcodes. The other
            // table opcodes are 305 through 311.
            try {
                // If TABLE_SIZE were absent from the loaded enum, 169 would go unused. I32_DIV_S
                // would still be 170.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.TABLE_SIZE.ordinal()] = 169;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 170 through 191 are the i32 binary opcodes: divide and remainder, bitwise,
            // comparisons (177 to 186), then shifts and rotates. I32_ADD, I32_SUB and I32_MUL are
            // not here; they are at 2 to 4.
            try {
                // I32_DIV_S opens the i32 binary run at 170. I64_DIV_S is 205, which is 35 higher.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_DIV_S.ordinal()] = 170;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_DIV_U is 171, and I64_DIV_U is 206.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_DIV_U.ordinal()] = 171;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_REM_S is 172, and I64_REM_S is 207.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_REM_S.ordinal()] = 172;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_REM_U at 173 ends divide and remainder. I64_REM_U is 208.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_REM_U.ordinal()] = 173;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_AND is 174, and I64_AND is 209, again 35 higher.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_AND.ordinal()] = 174;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_OR is 175, and I64_OR is 210.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_OR.ordinal()] = 175;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_XOR is 176. The i32 comparisons follow directly, while for i64 the shifts
                // follow XOR instead.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_XOR.ordinal()] = 176;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_EQ is 177. Every i32 comparison is 40 below its i64 twin, so I64_EQ is 217.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_EQ.ordinal()] = 177;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_NE is 178, and I64_NE is 218.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_NE.ordinal()] = 178;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_LT_S is 179. For each relation the signed form comes before the unsigned
                // one.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_LT_S.ordinal()] = 179;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_LT_U is 180, and I64_LT_U is 220.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_LT_U.ordinal()] = 180;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_LE_S is 181. In the scalar comparisons LE comes before GT.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_LE_S.ordinal()] = 181;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_LE_U is 182, and I64_LE_U is 222.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_LE_U.ordinal()] = 182;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_GT_S is 183, and I64_GT_S is 223.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_GT_S.ordinal()] = 183;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_GT_U is 184, and I64_GT_U is 224.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_GT_U.ordinal()] = 184;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_GE_S is 185, and I64_GE_S is 225.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_GE_S.ordinal()] = 185;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_GE_U at 186 ends the i32 comparisons, and I64_GE_U is 226.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_GE_U.ordinal()] = 186;
            } catch (NoSuchFieldError unused) {
            }
            // I32_SHR_U (188) is listed before I32_SHR_S (189), the reverse of the S-before-U
            // order used by the comparisons above.
            try {
                // I32_SHL is 187. The i32 shifts and rotates sit 25 below their i64 twins, so
                // I64_SHL is 212.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_SHL.ordinal()] = 187;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_SHR_U is 188, and I64_SHR_U is 213.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_SHR_U.ordinal()] = 188;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_SHR_S is 189, and I64_SHR_S is 214.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_SHR_S.ordinal()] = 189;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ROTL is 190, and I64_ROTL is 215.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ROTL.ordinal()] = 190;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_ROTR at 191 ends the i32 binary run, and I64_ROTR is 216.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_ROTR.ordinal()] = 191;
            } catch (NoSuchFieldError unused) {
            }
            // Case 192 is I32_WRAP_I64, and case 193 is I64_EQZ, which sits between the i32
            // conversions rather than with the other i64 unary opcodes.
            try {
                // I32_WRAP_I64 at 192 begins the conversions into i32.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_WRAP_I64.ordinal()] = 192;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_EQZ takes 193 among the i32 conversions. Its branch depends only on this
                // number, not on its neighbours.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_EQZ.ordinal()] = 193;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 194 through 204 are the conversions that produce i32, plain and saturating,
            // from f32 (194 to 198) and f64 (199 to 202). They are followed by the two i64 extends
            // from i32, U (203) before S (204).
            try {
                // I32_TRUNC_F32_S is 194. The f64 sources start five higher, at 199.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_TRUNC_F32_S.ordinal()] = 194;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_TRUNC_F32_U is 195, and I32_TRUNC_F64_U is 200.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_TRUNC_F32_U.ordinal()] = 195;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_TRUNC_SAT_F32_S is 196. For each source the saturating forms follow the
                // plain ones.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_TRUNC_SAT_F32_S.ordinal()] = 196;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_TRUNC_SAT_F32_U is at 197.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_TRUNC_SAT_F32_U.ordinal()] = 197;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_REINTERPRET_F32 at 198 follows the four f32 truncations, which is why the
                // f64 truncations start at 199.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_REINTERPRET_F32.ordinal()] = 198;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_TRUNC_F64_S is 199, I32_TRUNC_F32_S plus 5.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_TRUNC_F64_S.ordinal()] = 199;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_TRUNC_F64_U is at 200.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_TRUNC_F64_U.ordinal()] = 200;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_TRUNC_SAT_F64_S is at 201.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_TRUNC_SAT_F64_S.ordinal()] = 201;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32_TRUNC_SAT_F64_U at 202 ends the conversions into i32.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32_TRUNC_SAT_F64_U.ordinal()] = 202;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_EXTEND_I32_U at 203 comes before the signed form, the reverse of the
                // truncations above.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_EXTEND_I32_U.ordinal()] = 203;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_EXTEND_I32_S is 204, and the i64 binary opcodes follow at 205.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_EXTEND_I32_S.ordinal()] = 204;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 205 through 216 are the i64 divide, remainder, bitwise, shift and rotate
            // opcodes. SHR_U comes before SHR_S, as in the i32 group.
            try {
                // I64_DIV_S at 205 is I32_DIV_S's 170 plus 35.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_DIV_S.ordinal()] = 205;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_DIV_U at 206 is 171 plus 35.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_DIV_U.ordinal()] = 206;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_REM_S at 207 is 172 plus 35.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_REM_S.ordinal()] = 207;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_REM_U at 208 is 173 plus 35.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_REM_U.ordinal()] = 208;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_AND at 209 is 174 plus 35.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_AND.ordinal()] = 209;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_OR at 210 is 175 plus 35.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_OR.ordinal()] = 210;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_XOR at 211 is 176 plus 35, the last entry with that offset.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_XOR.ordinal()] = 211;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_SHL at 212 comes right after XOR, whereas for i32 the comparisons sit
                // between XOR and SHL.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_SHL.ordinal()] = 212;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_SHR_U is at 213, again before the signed form.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_SHR_U.ordinal()] = 213;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_SHR_S is at 214.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_SHR_S.ordinal()] = 214;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ROTL is at 215.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ROTL.ordinal()] = 215;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_ROTR at 216 ends the i64 arithmetic and bit run.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_ROTR.ordinal()] = 216;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 217 through 226 are the i64 comparisons, in the same order as the i32
            // comparisons at 177 through 186.
            try {
                // I64_EQ at 217 is I32_EQ's 177 plus 40.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_EQ.ordinal()] = 217;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_NE at 218 is 178 plus 40.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_NE.ordinal()] = 218;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_LT_S at 219 is 179 plus 40.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_LT_S.ordinal()] = 219;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_LT_U at 220 is 180 plus 40.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_LT_U.ordinal()] = 220;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_LE_S at 221 is 181 plus 40.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_LE_S.ordinal()] = 221;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_LE_U at 222 is 182 plus 40.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_LE_U.ordinal()] = 222;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_GT_S at 223 is 183 plus 40.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_GT_S.ordinal()] = 223;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_GT_U at 224 is 184 plus 40.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_GT_U.ordinal()] = 224;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_GE_S at 225 is 185 plus 40.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_GE_S.ordinal()] = 225;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_GE_U at 226 is I32_GE_U's 186 plus 40 and ends the i64 comparisons.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_GE_U.ordinal()] = 226;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 227 through 232 are the i64 unary bit operations and the three sign
            // extensions. I64_EXTEND_32_S (232) has no i32 counterpart in this list.
            try {
                // I64_CLZ at 227 is I32_CLZ's 163 plus 64.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_CLZ.ordinal()] = 227;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_CTZ at 228 is 164 plus 64.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_CTZ.ordinal()] = 228;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_POPCNT at 229 is 165 plus 64.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_POPCNT.ordinal()] = 229;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_EXTEND_8_S at 230 is 166 plus 64.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_EXTEND_8_S.ordinal()] = 230;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_EXTEND_16_S at 231 is 167 plus 64.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_EXTEND_16_S.ordinal()] = 231;
            } catch (NoSuchFieldError unused) {
            }
            try {
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_EXTEND_32_S.ordinal()] = 232;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 233 through 241 are I64_REINTERPRET_F64 and the conversions that produce i64,
            // from f64 first (234 to 237) and then from f32 (238 to 241).
            try {
                // I64_REINTERPRET_F64 at 233 leads the i64 conversions, unlike
                // I32_REINTERPRET_F32, which follows its truncations.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_REINTERPRET_F64.ordinal()] = 233;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_TRUNC_F64_S is at 234.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_TRUNC_F64_S.ordinal()] = 234;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_TRUNC_F64_U is at 235.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_TRUNC_F64_U.ordinal()] = 235;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_TRUNC_SAT_F64_S is at 236.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_TRUNC_SAT_F64_S.ordinal()] = 236;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_TRUNC_SAT_F64_U is at 237.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_TRUNC_SAT_F64_U.ordinal()] = 237;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_TRUNC_F32_S at 238 is four above the f64 form at 234, because no reinterpret
                // sits between the two sources here.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_TRUNC_F32_S.ordinal()] = 238;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_TRUNC_F32_U is at 239.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_TRUNC_F32_U.ordinal()] = 239;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_TRUNC_SAT_F32_S is at 240.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_TRUNC_SAT_F32_S.ordinal()] = 240;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64_TRUNC_SAT_F32_U at 241 ends the conversions into i64.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64_TRUNC_SAT_F32_U.ordinal()] = 241;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 242 through 253 are the conversions that produce f32 or f64, including the two
            // reinterprets. The run ends with F64_PROMOTE_F32 (252) and F32_DEMOTE_F64 (253).
            try {
                // F32_CONVERT_I32_S at 242 starts the conversions into floats.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_CONVERT_I32_S.ordinal()] = 242;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_CONVERT_I32_U is at 243.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_CONVERT_I32_U.ordinal()] = 243;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_REINTERPRET_I32 at 244 sits between the i32 and i64 sources.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_REINTERPRET_I32.ordinal()] = 244;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_CONVERT_I64_S is at 245.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_CONVERT_I64_S.ordinal()] = 245;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_CONVERT_I64_U is at 246.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_CONVERT_I64_U.ordinal()] = 246;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_CONVERT_I32_S at 247 is five above F32_CONVERT_I32_S, because the f32 group
                // also holds its reinterpret.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_CONVERT_I32_S.ordinal()] = 247;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_CONVERT_I32_U is at 248.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_CONVERT_I32_U.ordinal()] = 248;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_CONVERT_I64_S is at 249.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_CONVERT_I64_S.ordinal()] = 249;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_CONVERT_I64_U is at 250.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_CONVERT_I64_U.ordinal()] = 250;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_REINTERPRET_I64 at 251 comes after its converts, unlike the f32 reinterpret
                // at 244.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_REINTERPRET_I64.ordinal()] = 251;
            } catch (NoSuchFieldError unused) {
            }
            try {
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_PROMOTE_F32.ordinal()] = 252;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_DEMOTE_F64 at 253 is the last conversion number, and F32_SQRT follows at
                // 254.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_DEMOTE_F64.ordinal()] = 253;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 254 through 273 cover the f32 arithmetic: seven unary opcodes, seven binary
            // opcodes and six comparisons. F32_CONST is not part of this run; it is case 9.
            try {
                // F32_SQRT opens the seven unary f32 entries, which run from 254 to 260.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_SQRT.ordinal()] = 254;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_ABS is 255, and F64_ABS is 275.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_ABS.ordinal()] = 255;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_NEG is 256, and F64_NEG is 276.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_NEG.ordinal()] = 256;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_CEIL is 257, and F64_CEIL is 277.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_CEIL.ordinal()] = 257;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_FLOOR is 258, and F64_FLOOR is 278.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_FLOOR.ordinal()] = 258;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_TRUNC is 259, and F64_TRUNC is 279.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_TRUNC.ordinal()] = 259;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_NEAREST at 260 ends the unary f32 entries.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_NEAREST.ordinal()] = 260;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_ADD opens the seven binary f32 entries, 261 to 267, far from I32_ADD at 2.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_ADD.ordinal()] = 261;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_SUB is 262, and F64_SUB is 282.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_SUB.ordinal()] = 262;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_MUL is 263, and F64_MUL is 283.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_MUL.ordinal()] = 263;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_DIV is 264, and F64_DIV is 284.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_DIV.ordinal()] = 264;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_MIN is 265, and F64_MIN is 285.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_MIN.ordinal()] = 265;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_MAX is 266, and F64_MAX is 286.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_MAX.ordinal()] = 266;
            } catch (NoSuchFieldError unused) {
            }
            try {
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_COPYSIGN.ordinal()] = 267;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_EQ opens the six comparisons, 268 to 273. Float comparisons have no S or U
                // forms in this table.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_EQ.ordinal()] = 268;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_NE is 269, and F64_NE is 289.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_NE.ordinal()] = 269;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_LT is 270, and F64_LT is 290.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_LT.ordinal()] = 270;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_LE at 271 comes before GT, as in the scalar integer comparisons.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_LE.ordinal()] = 271;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_GT is 272, and F64_GT is 292.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_GT.ordinal()] = 272;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32_GE at 273 ends the f32 arithmetic.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32_GE.ordinal()] = 273;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 274 through 293 cover the same twenty f64 opcodes, in the same order and
            // offset by 20. For example, F32_COPYSIGN is 267 and F64_COPYSIGN is 287.
            try {
                // F64_SQRT at 274 is F32_SQRT's 254 plus 20.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_SQRT.ordinal()] = 274;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_ABS at 275 is F32_ABS's 255 plus 20.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_ABS.ordinal()] = 275;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_NEG at 276 is 256 plus 20.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_NEG.ordinal()] = 276;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_CEIL at 277 is 257 plus 20.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_CEIL.ordinal()] = 277;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_FLOOR at 278 is 258 plus 20.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_FLOOR.ordinal()] = 278;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_TRUNC at 279 is 259 plus 20.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_TRUNC.ordinal()] = 279;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_NEAREST at 280 is 260 plus 20 and ends the unary f64 entries.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_NEAREST.ordinal()] = 280;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_ADD at 281 is F32_ADD's 261 plus 20.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_ADD.ordinal()] = 281;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_SUB at 282 is 262 plus 20.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_SUB.ordinal()] = 282;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_MUL at 283 is 263 plus 20.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_MUL.ordinal()] = 283;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_DIV at 284 is 264 plus 20.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_DIV.ordinal()] = 284;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_MIN at 285 is 265 plus 20.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_MIN.ordinal()] = 285;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_MAX at 286 is 266 plus 20.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_MAX.ordinal()] = 286;
            } catch (NoSuchFieldError unused) {
            }
            try {
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_COPYSIGN.ordinal()] = 287;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_EQ at 288 is F32_EQ's 268 plus 20.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_EQ.ordinal()] = 288;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_NE at 289 is 269 plus 20.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_NE.ordinal()] = 289;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_LT at 290 is 270 plus 20.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_LT.ordinal()] = 290;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_LE at 291 is 271 plus 20.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_LE.ordinal()] = 291;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_GT at 292 is 272 plus 20.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_GT.ordinal()] = 292;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64_GE at 293 ends the f64 arithmetic. The next number, 294, already belongs to
                // LOCAL_SET.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64_GE.ordinal()] = 293;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 294 through 297 are LOCAL_SET, LOCAL_GET, LOCAL_TEE and GLOBAL_SET. GLOBAL_GET
            // is case 14.
            try {
                // LOCAL_SET at 294 comes before LOCAL_GET at 295. Only distinctness matters, so
                // this order has no effect.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.LOCAL_SET.ordinal()] = 294;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // LOCAL_GET is at 295.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.LOCAL_GET.ordinal()] = 295;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // LOCAL_TEE is at 296, after both of the other local entries.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.LOCAL_TEE.ordinal()] = 296;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // GLOBAL_SET at 297 ends the variable group, and GLOBAL_GET at 14 lies outside it.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.GLOBAL_SET.ordinal()] = 297;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 298 through 300 are CALL, CALL_INDIRECT and CALL_REF, the non-tail
            // counterparts of the RETURN_CALL forms at 38 through 40.
            try {
                // CALL at 298 is RETURN_CALL's 38 plus 260.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.CALL.ordinal()] = 298;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // CALL_INDIRECT at 299 is 39 plus 260.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.CALL_INDIRECT.ordinal()] = 299;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // CALL_REF at 300 is 40 plus 260.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.CALL_REF.ordinal()] = 300;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 301 through 304 are the two reference null checks and the two SELECT forms.
            try {
                // REF_IS_NULL at 301 is numbered far from REF_NULL at 12.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.REF_IS_NULL.ordinal()] = 301;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // REF_AS_NON_NULL is at 302.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.REF_AS_NON_NULL.ordinal()] = 302;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // SELECT is 303, and the typed SELECT_T comes next.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.SELECT.ordinal()] = 303;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // SELECT_T at 304 ends this group.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.SELECT_T.ordinal()] = 304;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 305 through 311 are the table opcodes from TABLE_COPY through ELEM_DROP.
            try {
                // TABLE_COPY opens the table group at 305.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.TABLE_COPY.ordinal()] = 305;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // TABLE_INIT is at 306.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.TABLE_INIT.ordinal()] = 306;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // TABLE_FILL is at 307.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.TABLE_FILL.ordinal()] = 307;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // TABLE_GET is at 308.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.TABLE_GET.ordinal()] = 308;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // TABLE_SET is at 309, one above TABLE_GET.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.TABLE_SET.ordinal()] = 309;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // TABLE_GROW is at 310.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.TABLE_GROW.ordinal()] = 310;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // ELEM_DROP at 311 closes the table group, and TABLE_SIZE at 169 is outside it.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.ELEM_DROP.ordinal()] = 311;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 312 through 324 are the v128 loads: the full load, the six widening
            // 8x8/16x4/32x2 loads, the four splat loads and the two zero-filling loads.
            try {
                // V128_LOAD at 312 is far from V128_STORE at 69.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_LOAD.ordinal()] = 312;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_LOAD8x8_S is 313, and each widening pair lists S before U.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_LOAD8x8_S.ordinal()] = 313;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_LOAD8x8_U is at 314.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_LOAD8x8_U.ordinal()] = 314;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_LOAD16x4_S at 315 is the 8x8 pair plus 2.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_LOAD16x4_S.ordinal()] = 315;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_LOAD16x4_U is at 316.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_LOAD16x4_U.ordinal()] = 316;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_LOAD32x2_S at 317 is the 16x4 pair plus 2.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_LOAD32x2_S.ordinal()] = 317;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_LOAD32x2_U at 318 ends the widening loads.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_LOAD32x2_U.ordinal()] = 318;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_LOAD8_SPLAT at 319 starts the splat loads, one per width of 8, 16, 32 and
                // 64 bits.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_LOAD8_SPLAT.ordinal()] = 319;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_LOAD16_SPLAT is at 320.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_LOAD16_SPLAT.ordinal()] = 320;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_LOAD32_SPLAT is at 321.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_LOAD32_SPLAT.ordinal()] = 321;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_LOAD64_SPLAT is at 322.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_LOAD64_SPLAT.ordinal()] = 322;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_LOAD32_ZERO is at 323.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_LOAD32_ZERO.ordinal()] = 323;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_LOAD64_ZERO at 324 ends the v128 loads.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_LOAD64_ZERO.ordinal()] = 324;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 325 through 330 are the six splat opcodes, one per lane shape, in the order
            // i8x16, i16x8, i32x4, f32x4, i64x2, f64x2.
            try {
                // I8x16_SPLAT is 325, six above the 8-bit splat load at 319.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_SPLAT.ordinal()] = 325;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_SPLAT is at 326.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_SPLAT.ordinal()] = 326;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_SPLAT is at 327.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_SPLAT.ordinal()] = 327;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_SPLAT at 328 follows I32x4, so the float shape sits between the two
                // integer shapes of its width.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_SPLAT.ordinal()] = 328;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_SPLAT is at 329.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_SPLAT.ordinal()] = 329;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_SPLAT at 330 ends the splat entries.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_SPLAT.ordinal()] = 330;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 331 through 342 are the vector shifts: three per integer lane shape, in the
            // order SHL, SHR_S, SHR_U.
            try {
                // I8x16_SHL is 331. Each later shape's SHL is 3 higher, so I64x2_SHL is 331 plus
                // 9, which is 340.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_SHL.ordinal()] = 331;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_SHR_S is at 332.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_SHR_S.ordinal()] = 332;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_SHR_U is at 333.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_SHR_U.ordinal()] = 333;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_SHL at 334 is 331 plus 3.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_SHL.ordinal()] = 334;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_SHR_S at 335 is 332 plus 3.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_SHR_S.ordinal()] = 335;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_SHR_U at 336 is 333 plus 3.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_SHR_U.ordinal()] = 336;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_SHL at 337 is 331 plus 6.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_SHL.ordinal()] = 337;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_SHR_S is at 338.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_SHR_S.ordinal()] = 338;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_SHR_U is at 339.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_SHR_U.ordinal()] = 339;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_SHL at 340 is 331 plus 9.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_SHL.ordinal()] = 340;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_SHR_S is at 341.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_SHR_S.ordinal()] = 341;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_SHR_U at 342 ends the vector shifts.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_SHR_U.ordinal()] = 342;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 343 through 350 pair ALL_TRUE with BITMASK for each integer lane shape. For
            // example, I32x4_ALL_TRUE is 347 and I32x4_BITMASK is 348.
            try {
                // I8x16_ALL_TRUE is 343, and each later shape's ALL_TRUE is 2 higher.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_ALL_TRUE.ordinal()] = 343;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_BITMASK at 344 is its ALL_TRUE plus 1.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_BITMASK.ordinal()] = 344;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_ALL_TRUE at 345 is 343 plus 2.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_ALL_TRUE.ordinal()] = 345;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_BITMASK is at 346.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_BITMASK.ordinal()] = 346;
            } catch (NoSuchFieldError unused) {
            }
            try {
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_ALL_TRUE.ordinal()] = 347;
            } catch (NoSuchFieldError unused) {
            }
            try {
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_BITMASK.ordinal()] = 348;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_ALL_TRUE at 349 is 343 plus 2 times 3.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_ALL_TRUE.ordinal()] = 349;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_BITMASK at 350 ends the pairs.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_BITMASK.ordinal()] = 350;
            } catch (NoSuchFieldError unused) {
            }
            // I8x16_SWIZZLE is case 351, the only swizzle entry.
            try {
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_SWIZZLE.ordinal()] = 351;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 352 through 374 are the i8x16 binary opcodes: comparisons, min/max, AVGR,
            // saturating and plain add/sub, and the two narrows from i16x8.
            try {
                // I8x16_EQ at 352 opens the i8x16 binary run, with EQ before NE.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_EQ.ordinal()] = 352;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_NE is at 353.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_NE.ordinal()] = 353;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_LT_S is at 354.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_LT_S.ordinal()] = 354;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_LT_U is at 355.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_LT_U.ordinal()] = 355;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_GT_S is 356. In the i8x16 comparisons GT comes before LE, unlike the
                // scalar integer order.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_GT_S.ordinal()] = 356;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_GT_U is at 357.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_GT_U.ordinal()] = 357;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_LE_S is at 358.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_LE_S.ordinal()] = 358;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_LE_U is at 359.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_LE_U.ordinal()] = 359;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_GE_S is at 360.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_GE_S.ordinal()] = 360;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_GE_U at 361 ends the i8x16 comparisons.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_GE_U.ordinal()] = 361;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_MIN_S is 362, and the min and max entries each list S before U.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_MIN_S.ordinal()] = 362;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_MIN_U is at 363.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_MIN_U.ordinal()] = 363;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_MAX_S is at 364.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_MAX_S.ordinal()] = 364;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_MAX_U is at 365.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_MAX_U.ordinal()] = 365;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_AVGR_U at 366 has only an unsigned form in this table.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_AVGR_U.ordinal()] = 366;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_SUB at 367 comes before ADD, and each is followed by its saturating S and
                // U forms.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_SUB.ordinal()] = 367;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_SUB_SAT_S is at 368.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_SUB_SAT_S.ordinal()] = 368;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_SUB_SAT_U is at 369.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_SUB_SAT_U.ordinal()] = 369;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_ADD at 370 is SUB's 367 plus 3.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_ADD.ordinal()] = 370;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_ADD_SAT_S is at 371.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_ADD_SAT_S.ordinal()] = 371;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_ADD_SAT_U is at 372.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_ADD_SAT_U.ordinal()] = 372;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_NARROW_I16x8_S is at 373.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_NARROW_I16x8_S.ordinal()] = 373;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_NARROW_I16x8_U at 374 ends the i8x16 binary run.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_NARROW_I16x8_U.ordinal()] = 374;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 375 through 403 are the i16x8 binary opcodes. NE (375) is listed before EQ
            // (376), the reverse of the i8x16 order; only uniqueness matters. Q15MULR_SAT_S and
            // the four EXTMUL forms close the run.
            try {
                // I16x8_NE is 375, and the i16x8 run puts ADD and SUB before its comparisons.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_NE.ordinal()] = 375;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_EQ is at 376.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_EQ.ordinal()] = 376;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_ADD at 377 is followed by its two saturating forms, the reverse of the
                // i8x16 order, where SUB came first.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_ADD.ordinal()] = 377;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_ADD_SAT_S is at 378.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_ADD_SAT_S.ordinal()] = 378;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_ADD_SAT_U is at 379.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_ADD_SAT_U.ordinal()] = 379;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_SUB is at 380.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_SUB.ordinal()] = 380;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_SUB_SAT_S is at 381.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_SUB_SAT_S.ordinal()] = 381;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_SUB_SAT_U is at 382.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_SUB_SAT_U.ordinal()] = 382;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_MUL at 383 comes between the add and sub entries and the comparisons.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_MUL.ordinal()] = 383;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_LT_S is at 384.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_LT_S.ordinal()] = 384;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_LT_U is at 385.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_LT_U.ordinal()] = 385;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_GT_S at 386 comes before LE, as in the i8x16 run.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_GT_S.ordinal()] = 386;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_GT_U is at 387.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_GT_U.ordinal()] = 387;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_LE_S is at 388.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_LE_S.ordinal()] = 388;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_LE_U is at 389.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_LE_U.ordinal()] = 389;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_GE_S is at 390.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_GE_S.ordinal()] = 390;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_GE_U is at 391.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_GE_U.ordinal()] = 391;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_MIN_S is at 392.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_MIN_S.ordinal()] = 392;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_MIN_U is at 393.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_MIN_U.ordinal()] = 393;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_MAX_S is at 394.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_MAX_S.ordinal()] = 394;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_MAX_U is at 395.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_MAX_U.ordinal()] = 395;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_AVGR_U is at 396.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_AVGR_U.ordinal()] = 396;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_NARROW_I32x4_S is at 397.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_NARROW_I32x4_S.ordinal()] = 397;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_NARROW_I32x4_U is at 398.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_NARROW_I32x4_U.ordinal()] = 398;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_Q15MULR_SAT_S is at 399.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_Q15MULR_SAT_S.ordinal()] = 399;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_EXTMUL_LOW_I8x16_S is 400. The four EXTMUL forms run LOW_S, HIGH_S, LOW_U,
                // HIGH_U, and I32x4 repeats that order 36 higher.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_EXTMUL_LOW_I8x16_S.ordinal()] = 400;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_EXTMUL_HIGH_I8x16_S is at 401.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_EXTMUL_HIGH_I8x16_S.ordinal()] = 401;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_EXTMUL_LOW_I8x16_U is at 402.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_EXTMUL_LOW_I8x16_U.ordinal()] = 402;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_EXTMUL_HIGH_I8x16_U at 403 ends the i16x8 run.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_EXTMUL_HIGH_I8x16_U.ordinal()] = 403;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 404 through 417 are the f32x4 binary opcodes: comparisons with NE first, then
            // MUL, MIN, MAX, PMIN, PMAX, DIV, ADD and SUB.
            try {
                // F32x4_NE is 404. The first five f32x4 comparisons sit 49 below their f64x2
                // twins, so F64x2_NE is 453.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_NE.ordinal()] = 404;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_LT at 405 pairs with F64x2_LT at 454.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_LT.ordinal()] = 405;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_GT at 406 pairs with F64x2_GT at 455.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_GT.ordinal()] = 406;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_LE at 407 pairs with F64x2_LE at 456.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_LE.ordinal()] = 407;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_GE at 408 pairs with F64x2_GE at 457, the last entry with the offset of
                // 49.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_GE.ordinal()] = 408;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_EQ at 409 breaks the pattern, because F64x2_EQ is 463.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_EQ.ordinal()] = 409;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_MUL is at 410.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_MUL.ordinal()] = 410;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_MIN is at 411, before MAX.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_MIN.ordinal()] = 411;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_MAX is at 412.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_MAX.ordinal()] = 412;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_PMIN is at 413, before PMAX.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_PMIN.ordinal()] = 413;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_PMAX is at 414.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_PMAX.ordinal()] = 414;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_DIV is at 415.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_DIV.ordinal()] = 415;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_ADD is at 416.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_ADD.ordinal()] = 416;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_SUB at 417 ends the f32x4 binary run.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_SUB.ordinal()] = 417;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 418 through 439 are the i32x4 binary opcodes. Within the comparisons, GE (431,
            // 432) comes before GT (433, 434). The run ends with the dot product and the four
            // EXTMUL forms.
            try {
                // I32x4_NE is 418, again listed before EQ.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_NE.ordinal()] = 418;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_EQ is at 419.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_EQ.ordinal()] = 419;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_ADD is at 420, with no saturating forms in this shape.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_ADD.ordinal()] = 420;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_SUB is at 421.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_SUB.ordinal()] = 421;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_MUL is at 422.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_MUL.ordinal()] = 422;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_MIN_S at 423 starts min and max, which come before the comparisons in this
                // shape.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_MIN_S.ordinal()] = 423;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_MIN_U is at 424.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_MIN_U.ordinal()] = 424;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_MAX_S is at 425.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_MAX_S.ordinal()] = 425;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_MAX_U is at 426.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_MAX_U.ordinal()] = 426;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_LT_S is at 427.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_LT_S.ordinal()] = 427;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_LT_U is at 428.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_LT_U.ordinal()] = 428;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_LE_S at 429 comes before GE and GT in this shape.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_LE_S.ordinal()] = 429;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_LE_U is at 430.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_LE_U.ordinal()] = 430;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_GE_S is at 431.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_GE_S.ordinal()] = 431;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_GE_U is at 432.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_GE_U.ordinal()] = 432;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_GT_S is at 433.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_GT_S.ordinal()] = 433;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_GT_U is at 434.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_GT_U.ordinal()] = 434;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_DOT_I16x8_S at 435 is the only dot product entry.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_DOT_I16x8_S.ordinal()] = 435;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_EXTMUL_LOW_I16x8_S at 436 is I16x8's 400 plus 36.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_EXTMUL_LOW_I16x8_S.ordinal()] = 436;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_EXTMUL_HIGH_I16x8_S at 437 is 401 plus 36.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_EXTMUL_HIGH_I16x8_S.ordinal()] = 437;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_EXTMUL_LOW_I16x8_U at 438 is 402 plus 36.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_EXTMUL_LOW_I16x8_U.ordinal()] = 438;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_EXTMUL_HIGH_I16x8_U at 439 is 403 plus 36.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_EXTMUL_HIGH_I16x8_U.ordinal()] = 439;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 440 through 452 are the i64x2 binary opcodes. There are only signed
            // comparisons (442 to 445), so no U entries appear in that group.
            try {
                // I64x2_NE is 440, NE before EQ again.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_NE.ordinal()] = 440;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_EQ is at 441.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_EQ.ordinal()] = 441;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_LT_S is at 442.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_LT_S.ordinal()] = 442;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_LE_S at 443 comes before GT, as in the i32x4 run.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_LE_S.ordinal()] = 443;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_GT_S at 444 comes before GE, unlike i32x4, where GE came first.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_GT_S.ordinal()] = 444;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_GE_S at 445 ends the signed comparisons.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_GE_S.ordinal()] = 445;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_ADD is at 446.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_ADD.ordinal()] = 446;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_SUB is at 447.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_SUB.ordinal()] = 447;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_MUL is at 448.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_MUL.ordinal()] = 448;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_EXTMUL_LOW_I32x4_S at 449 is I32x4's 436 plus 13.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_EXTMUL_LOW_I32x4_S.ordinal()] = 449;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_EXTMUL_HIGH_I32x4_S at 450 is 437 plus 13.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_EXTMUL_HIGH_I32x4_S.ordinal()] = 450;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_EXTMUL_LOW_I32x4_U at 451 is 438 plus 13.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_EXTMUL_LOW_I32x4_U.ordinal()] = 451;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_EXTMUL_HIGH_I32x4_U at 452 ends the i64x2 run.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_EXTMUL_HIGH_I32x4_U.ordinal()] = 452;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 453 through 466 are the f64x2 binary opcodes. Their order differs from the
            // f32x4 run; each opcode still has its own number.
            try {
                // F64x2_NE at 453 is F32x4_NE's 404 plus 49.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_NE.ordinal()] = 453;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_LT at 454 is 405 plus 49.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_LT.ordinal()] = 454;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_GT at 455 is 406 plus 49.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_GT.ordinal()] = 455;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_LE at 456 is 407 plus 49.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_LE.ordinal()] = 456;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_GE at 457 is 408 plus 49, the last f64x2 entry that follows the f32x4
                // layout.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_GE.ordinal()] = 457;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_DIV at 458 comes right after the comparisons, while F32x4_DIV sits near
                // the end of its run.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_DIV.ordinal()] = 458;
            } catch (NoSuchFieldError unused) {
            }
            // F64x2_MAX (459) comes before F64x2_MIN (460), and PMAX before PMIN, the reverse of
            // the f32x4 entries. Any order is fine as long as each number is unique.
            try {
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_MAX.ordinal()] = 459;
            } catch (NoSuchFieldError unused) {
            }
            try {
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_MIN.ordinal()] = 460;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_PMAX is at 461.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_PMAX.ordinal()] = 461;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_PMIN is at 462.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_PMIN.ordinal()] = 462;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_EQ at 463 is placed apart from the other comparisons.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_EQ.ordinal()] = 463;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_ADD is at 464.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_ADD.ordinal()] = 464;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_SUB is at 465.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_SUB.ordinal()] = 465;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_MUL at 466 ends the f64x2 binary run.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_MUL.ordinal()] = 466;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 467 through 470 are the four two-operand v128 bitwise opcodes. V128_NOT, the
            // one-operand form, is at 520.
            try {
                // V128_AND opens the two-operand bitwise group at 467.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_AND.ordinal()] = 467;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_ANDNOT is at 468.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_ANDNOT.ordinal()] = 468;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_OR is at 469.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_OR.ordinal()] = 469;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_XOR at 470 ends the group.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_XOR.ordinal()] = 470;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 471 through 519 are the one-operand vector opcodes, grouped by lane shape:
            // negate, absolute value, popcount, pairwise extending adds, widening extends, float
            // rounding, sqrt and the lane conversions.
            try {
                // I8x16_NEG at 471 starts the one-operand run.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_NEG.ordinal()] = 471;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_ABS is at 472, after NEG.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_ABS.ordinal()] = 472;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I8x16_POPCNT at 473 is the only popcount among the vector entries.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I8x16_POPCNT.ordinal()] = 473;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_EXTADD_PAIRWISE_I8x16_S at 474 comes before I16x8's NEG and ABS, while the
                // i32x4 pairwise adds come after its extends.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_EXTADD_PAIRWISE_I8x16_S.ordinal()] = 474;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_EXTADD_PAIRWISE_I8x16_U is at 475.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_EXTADD_PAIRWISE_I8x16_U.ordinal()] = 475;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_NEG is at 476.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_NEG.ordinal()] = 476;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_ABS is at 477.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_ABS.ordinal()] = 477;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_EXTEND_LOW_I8x16_S is 478. The extends run LOW_S, HIGH_S, LOW_U, HIGH_U.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_EXTEND_LOW_I8x16_S.ordinal()] = 478;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_EXTEND_HIGH_I8x16_S is at 479.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_EXTEND_HIGH_I8x16_S.ordinal()] = 479;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_EXTEND_LOW_I8x16_U is at 480.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_EXTEND_LOW_I8x16_U.ordinal()] = 480;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I16x8_EXTEND_HIGH_I8x16_U is at 481.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I16x8_EXTEND_HIGH_I8x16_U.ordinal()] = 481;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_NEG is at 482.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_NEG.ordinal()] = 482;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_ABS is at 483.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_ABS.ordinal()] = 483;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_EXTEND_LOW_I16x8_S at 484 is I16x8_EXTEND_LOW_I8x16_S's 478 plus 6.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_EXTEND_LOW_I16x8_S.ordinal()] = 484;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_EXTEND_HIGH_I16x8_S is at 485.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_EXTEND_HIGH_I16x8_S.ordinal()] = 485;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_EXTEND_LOW_I16x8_U is at 486.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_EXTEND_LOW_I16x8_U.ordinal()] = 486;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_EXTEND_HIGH_I16x8_U is at 487.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_EXTEND_HIGH_I16x8_U.ordinal()] = 487;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_EXTADD_PAIRWISE_I16x8_S at 488 follows the extends in this shape.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_EXTADD_PAIRWISE_I16x8_S.ordinal()] = 488;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_EXTADD_PAIRWISE_I16x8_U is at 489.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_EXTADD_PAIRWISE_I16x8_U.ordinal()] = 489;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_EXTEND_LOW_I32x4_S is 490, while I64x2_NEG and I64x2_ABS are numbered
                // later, at 518 and 519.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_EXTEND_LOW_I32x4_S.ordinal()] = 490;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_EXTEND_HIGH_I32x4_S is at 491.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_EXTEND_HIGH_I32x4_S.ordinal()] = 491;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_EXTEND_LOW_I32x4_U is at 492.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_EXTEND_LOW_I32x4_U.ordinal()] = 492;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_EXTEND_HIGH_I32x4_U is at 493.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_EXTEND_HIGH_I32x4_U.ordinal()] = 493;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_NEG at 494 comes before ABS, whereas F64x2 lists ABS first, at 507.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_NEG.ordinal()] = 494;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_ABS is at 495.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_ABS.ordinal()] = 495;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_SQRT is at 496.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_SQRT.ordinal()] = 496;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 497 through 500 are the i32x4 saturating truncations. The two from f64x2 carry
            // a _ZERO suffix; all four are listed as named.
            try {
                // I32x4_TRUNC_SAT_F32X4_S is at 497.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_TRUNC_SAT_F32X4_S.ordinal()] = 497;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_TRUNC_SAT_F32X4_U is at 498.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_TRUNC_SAT_F32X4_U.ordinal()] = 498;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_TRUNC_SAT_F64x2_S_ZERO is at 499.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_TRUNC_SAT_F64x2_S_ZERO.ordinal()] = 499;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I32x4_TRUNC_SAT_F64x2_U_ZERO is at 500.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I32x4_TRUNC_SAT_F64x2_U_ZERO.ordinal()] = 500;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_CONVERT_I32x4_S is at 501.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_CONVERT_I32x4_S.ordinal()] = 501;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_CONVERT_I32x4_U is at 502.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_CONVERT_I32x4_U.ordinal()] = 502;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_CEIL at 503 starts the f32x4 rounding entries.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_CEIL.ordinal()] = 503;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_FLOOR is at 504.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_FLOOR.ordinal()] = 504;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_TRUNC is at 505.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_TRUNC.ordinal()] = 505;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_NEAREST at 506 ends the f32x4 rounding entries.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_NEAREST.ordinal()] = 506;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_ABS is at 507.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_ABS.ordinal()] = 507;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_NEG is at 508.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_NEG.ordinal()] = 508;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_SQRT is at 509.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_SQRT.ordinal()] = 509;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_CEIL is at 510.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_CEIL.ordinal()] = 510;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_FLOOR is at 511.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_FLOOR.ordinal()] = 511;
            } catch (NoSuchFieldError unused) {
            }
            // F64x2_NEAREST (512) comes before F64x2_TRUNC (513), whereas the f32x4 entries list
            // TRUNC (505) before NEAREST (506). Any order works as long as the numbers stay
            // distinct.
            try {
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_NEAREST.ordinal()] = 512;
            } catch (NoSuchFieldError unused) {
            }
            try {
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_TRUNC.ordinal()] = 513;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_CONVERT_LOW_I32x4_S is at 514.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_CONVERT_LOW_I32x4_S.ordinal()] = 514;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_CONVERT_LOW_I32x4_U is at 515.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_CONVERT_LOW_I32x4_U.ordinal()] = 515;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F64x2_PROMOTE_LOW_F32x4 is at 516.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F64x2_PROMOTE_LOW_F32x4.ordinal()] = 516;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // F32x4_DEMOTE_LOW_F64x2_ZERO is at 517, right after the promote.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.F32x4_DEMOTE_LOW_F64x2_ZERO.ordinal()] = 517;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_NEG at 518 is numbered well after the other integer NEG entries at 471,
                // 476 and 482.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_NEG.ordinal()] = 518;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I64x2_ABS at 519 ends the one-operand run.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I64x2_ABS.ordinal()] = 519;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 520 through 522 are V128_NOT, V128_BITSELECT and V128_ANY_TRUE, which end the
            // vector entries.
            try {
                // V128_NOT is at 520, apart from the two-operand bitwise group.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_NOT.ordinal()] = 520;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_BITSELECT is at 521.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_BITSELECT.ordinal()] = 521;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // V128_ANY_TRUE at 522 ends the vector entries. The per-shape ALL_TRUE entries are
                // 343 through 349.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.V128_ANY_TRUE.ordinal()] = 522;
            } catch (NoSuchFieldError unused) {
            }
            // REF_EQ is case 523, numbered apart from REF_NULL (12), REF_FUNC (13) and the null
            // checks (301, 302).
            try {
                // A switch that branches on REF_EQ has to test 523. Nothing links it to the other
                // reference entries by number.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.REF_EQ.ordinal()] = 523;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 524 through 527 are struct field access: the plain, signed and unsigned gets,
            // followed by STRUCT_SET.
            try {
                // STRUCT_GET is 524, and the signed and unsigned forms follow it.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.STRUCT_GET.ordinal()] = 524;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // STRUCT_GET_S is at 525.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.STRUCT_GET_S.ordinal()] = 525;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // STRUCT_GET_U is at 526.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.STRUCT_GET_U.ordinal()] = 526;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // STRUCT_SET at 527 ends the struct access entries.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.STRUCT_SET.ordinal()] = 527;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 528 through 538 are the remaining array opcodes: the data and element
            // allocation forms, access with S and U gets, length, fill, copy and the two init
            // forms.
            try {
                // ARRAY_NEW_DATA is 528, far from the other allocation forms at 18 through 20.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.ARRAY_NEW_DATA.ordinal()] = 528;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // ARRAY_NEW_ELEM is at 529.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.ARRAY_NEW_ELEM.ordinal()] = 529;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // ARRAY_GET at 530 mirrors STRUCT_GET, with S and U forms after it.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.ARRAY_GET.ordinal()] = 530;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // ARRAY_GET_S is at 531.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.ARRAY_GET_S.ordinal()] = 531;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // ARRAY_GET_U is at 532.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.ARRAY_GET_U.ordinal()] = 532;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // ARRAY_SET is at 533.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.ARRAY_SET.ordinal()] = 533;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // ARRAY_LEN is at 534.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.ARRAY_LEN.ordinal()] = 534;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // ARRAY_FILL is at 535.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.ARRAY_FILL.ordinal()] = 535;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // ARRAY_COPY is at 536.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.ARRAY_COPY.ordinal()] = 536;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // ARRAY_INIT_DATA is at 537.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.ARRAY_INIT_DATA.ordinal()] = 537;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // ARRAY_INIT_ELEM at 538 ends the array entries.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.ARRAY_INIT_ELEM.ordinal()] = 538;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 539 and 540 are the signed and unsigned reads of an i31 reference, the
            // counterpart of REF_I31 at 15.
            try {
                // I31_GET_S is at 539.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I31_GET_S.ordinal()] = 539;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // I31_GET_U is at 540.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.I31_GET_U.ordinal()] = 540;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 541 through 544 are the type test and cast checks, each in a plain and a _NULL
            // form.
            try {
                // REF_TEST is 541, with its _NULL form right after.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.REF_TEST.ordinal()] = 541;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // REF_TEST_NULL is at 542.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.REF_TEST_NULL.ordinal()] = 542;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // CAST_TEST is 543, with its _NULL form right after.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.CAST_TEST.ordinal()] = 543;
            } catch (NoSuchFieldError unused) {
            }
            try {
                // CAST_TEST_NULL is at 544.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.CAST_TEST_NULL.ordinal()] = 544;
            } catch (NoSuchFieldError unused) {
            }
            // Cases 545 and 546 are the two cast branches. They follow the other branch opcodes
            // (32 through 36) only in meaning, not in number.
            try {
                // BR_ON_CAST at 545 is BR_ON_NULL's 35 plus 510.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.BR_ON_CAST.ordinal()] = 545;
            } catch (NoSuchFieldError unused) {
            }
            // BR_ON_CAST_FAIL takes 546, the highest case number in the OpCode table. The next
            // entry should take 547; reusing any number from 1 through 546 would merge two opcodes
            // into one branch.
            try {
                // After this write, slot values in the OpCode table range from 0 to 546, and any
                // switch reading it needs at most 546 non-default cases.
                $SwitchMap$com$dylibso$chicory$wasm$types$OpCode[OpCode.BR_ON_CAST_FAIL.ordinal()] = 546;
            } catch (NoSuchFieldError unused) {
            }
        }
    }
}
