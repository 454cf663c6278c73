/*
 * Holds two kinds of public data and no behavior. The ATTRS_ names are int arrays that the static
 * block below fills, and the ID_ names are int values fixed at compile time. The first read of any
 * ATTRS_ field makes the JVM run that block once, and every array is assigned before the read
 * completes. Reading only ID_ fields does not run the block, because the compiler copies their
 * values into the reading class. No code here reads, links or changes these fields after
 * initialization, so how the tables and numbers relate is settled by the code that uses them.
 */
package resources;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one. Such an instance carries no state of its own, since every field is
 * static.
 */
public final class ResourceIds {
    /**
     * Each ATTRS_ field is a blank static final, so the compiler requires the static block to
     * assign it exactly once. Adding a field to this list without an assignment below, or
     * assigning one twice, fails to compile. The order of declarations here does not match the
     * order of assignments below, and it does not need to.
     */
    public static final int[] ATTRS_A;
    public static final int[] ATTRS_A5;
    public static final int[] ATTRS_A7;
    public static final int[] ATTRS_B;
    public static final int[] ATTRS_B4;
    public static final int[] ATTRS_B5;
    public static final int[] ATTRS_B7;
    public static final int[] ATTRS_C;
    public static final int[] ATTRS_C3;
    public static final int[] ATTRS_C4;
    public static final int[] ATTRS_C5;
    public static final int[] ATTRS_C7;
    public static final int[] ATTRS_D;
    public static final int[] ATTRS_D3;
    public static final int[] ATTRS_D4;
    public static final int[] ATTRS_D5;
    public static final int[] ATTRS_D7;
    public static final int[] ATTRS_E;
    public static final int[] ATTRS_E5;
    public static final int[] ATTRS_E7;
    public static final int[] ATTRS_F;
    public static final int[] ATTRS_F4;
    public static final int[] ATTRS_F5;
    public static final int[] ATTRS_F7;
    public static final int[] ATTRS_G;
    public static final int[] ATTRS_G5;
    public static final int[] ATTRS_H;
    public static final int[] ATTRS_H3;
    public static final int[] ATTRS_H4;
    public static final int[] ATTRS_H5;
    public static final int[] ATTRS_I3;
    public static final int[] ATTRS_I4;
    public static final int[] ATTRS_I5;
    public static final int[] ATTRS_J3;
    public static final int[] ATTRS_J5;
    public static final int[] ATTRS_K3;
    public static final int[] ATTRS_L2;
    public static final int[] ATTRS_L3;
    public static final int[] ATTRS_M3;
    public static final int[] ATTRS_N3;
    public static final int[] ATTRS_O1;
    public static final int[] ATTRS_O3;
    public static final int[] ATTRS_P2;
    public static final int[] ATTRS_P3;
    public static final int[] ATTRS_Q1;
    public static final int[] ATTRS_Q3;
    public static final int[] ATTRS_R3;
    /**
     * Every array assigned below lists its values in strictly ascending order with no repeats,
     * which keeps Arrays.binarySearch usable on each of them. Adding a value out of order, or
     * adding one that is already present, would end that property for that array.
     */
    public static final int[] ATTRS_S0;
    public static final int[] ATTRS_S3;
    public static final int[] ATTRS_T1;
    public static final int[] ATTRS_T3;
    public static final int[] ATTRS_T4;
    public static final int[] ATTRS_U1;
    public static final int[] ATTRS_U4;
    public static final int[] ATTRS_V1;
    public static final int[] ATTRS_X5;
    public static final int[] ATTRS_Y2;
    public static final int[] ATTRS_Z1;
    public static final int[] ATTRS_Z5;
    /**
     * final fixes only which array object a field points to; the elements themselves stay
     * writable. Every reader of a field gets the same array object, so a change made through any
     * reference is seen by all later readers of that field.
     */
    public static final int[] ATTRS_a;
    public static final int[] ATTRS_a0;
    public static final int[] ATTRS_a1;
    public static final int[] ATTRS_a2;
    public static final int[] ATTRS_b;
    public static final int[] ATTRS_b0;
    public static final int[] ATTRS_b1;
    public static final int[] ATTRS_b2;
    public static final int[] ATTRS_c;
    public static final int[] ATTRS_c0;
    public static final int[] ATTRS_c2;
    public static final int[] ATTRS_d;
    public static final int[] ATTRS_d2;
    public static final int[] ATTRS_e;
    public static final int[] ATTRS_e1;
    public static final int[] ATTRS_e2;
    public static final int[] ATTRS_f;
    public static final int[] ATTRS_f2;
    public static final int[] ATTRS_g;
    public static final int[] ATTRS_g2;
    public static final int[] ATTRS_h;
    public static final int[] ATTRS_h2;
    public static final int[] ATTRS_i;
    public static final int[] ATTRS_i1;
    public static final int[] ATTRS_i2;
    public static final int[] ATTRS_j;
    public static final int[] ATTRS_j1;
    public static final int[] ATTRS_j2;
    public static final int[] ATTRS_j3;
    public static final int[] ATTRS_k;
    public static final int[] ATTRS_k1;
    public static final int[] ATTRS_k2;
    public static final int[] ATTRS_k3;
    public static final int[] ATTRS_l1;
    public static final int[] ATTRS_l2;
    public static final int[] ATTRS_l7;
    public static final int[] ATTRS_m1;
    public static final int[] ATTRS_m2;
    public static final int[] ATTRS_n1;
    public static final int[] ATTRS_n2;
    public static final int[] ATTRS_n3;
    public static final int[] ATTRS_o1;
    public static final int[] ATTRS_o2;
    public static final int[] ATTRS_o3;
    public static final int[] ATTRS_p1;
    public static final int[] ATTRS_p2;
    public static final int[] ATTRS_p7;
    public static final int[] ATTRS_q1;
    public static final int[] ATTRS_q5;
    public static final int[] ATTRS_q7;
    public static final int[] ATTRS_r1;
    public static final int[] ATTRS_r2;
    public static final int[] ATTRS_r3;
    public static final int[] ATTRS_r4;
    public static final int[] ATTRS_r5;
    public static final int[] ATTRS_s1;
    public static final int[] ATTRS_s4;
    public static final int[] ATTRS_t;
    public static final int[] ATTRS_t1;
    public static final int[] ATTRS_t4;
    public static final int[] ATTRS_u;
    public static final int[] ATTRS_u1;
    public static final int[] ATTRS_u3;
    public static final int[] ATTRS_u4;
    public static final int[] ATTRS_v1;
    public static final int[] ATTRS_v4;
    public static final int[] ATTRS_w4;
    public static final int[] ATTRS_y;
    public static final int[] ATTRS_y1;
    public static final int[] ATTRS_y3;
    public static final int[] ATTRS_y4;
    public static final int[] ATTRS_z;
    public static final int[] ATTRS_z7;
    /**
     * Every ID_ field is a constant variable, meaning a static final primitive initialized by a
     * literal. javac copies the value into each class that reads it, so editing a number here does
     * not affect those classes until they are recompiled too. For the same reason, reading these
     * fields never triggers the static block.
     */
    public static final int ID_A0 = 23;
    /**
     * Values repeat across names: ID_A1, ID_A3, ID_A4 and ID_F3 all equal 1. A number seen at run
     * time therefore cannot tell which name produced it. Two of these constants with the same
     * value also cannot both be case labels in one switch, because Java rejects duplicate labels.
     */
    public static final int ID_A1 = 1;
    public static final int ID_A2 = 8;
    public static final int ID_A3 = 1;
    public static final int ID_A4 = 1;
    /**
     * ID_A6 through ID_Z6 run from 26 to 51 in steps of one, continuing the run that ID_a6 through
     * ID_z6 start at 0. Together, the names ending in 6 cover 0 to 51 with no gaps or repeats, the
     * one digit group here that does so.
     */
    public static final int ID_A6 = 26;
    public static final int ID_B0 = 24;
    public static final int ID_B1 = 2;
    public static final int ID_B2 = 9;
    public static final int ID_B3 = 2;
    public static final int ID_B6 = 27;
    public static final int ID_C0 = 25;
    public static final int ID_C1 = 3;
    public static final int ID_C2 = 10;
    public static final int ID_C6 = 28;
    public static final int ID_D0 = 26;
    public static final int ID_D1 = 4;
    public static final int ID_D2 = 11;
    public static final int ID_D6 = 29;
    public static final int ID_E0 = 27;
    public static final int ID_E1 = 5;
    public static final int ID_E2 = 12;
    public static final int ID_E3 = 0;
    public static final int ID_E4 = 0;
    public static final int ID_E6 = 30;
    public static final int ID_F0 = 28;
    public static final int ID_F1 = 6;
    public static final int ID_F2 = 13;
    public static final int ID_F3 = 1;
    public static final int ID_F6 = 31;
    public static final int ID_G0 = 29;
    public static final int ID_G1 = 7;
    public static final int ID_G2 = 14;
    public static final int ID_G3 = 2;
    public static final int ID_G4 = 0;
    public static final int ID_G6 = 32;
    public static final int ID_H0 = 30;
    public static final int ID_H1 = 8;
    public static final int ID_H2 = 15;
    public static final int ID_H6 = 33;
    /**
     * ID_I through ID_Z step from 0 to 17, one value per letter. The same numbers recur under
     * other names; for example, ID_K is 2, as are ID_L4 and ID_M5.
     */
    public static final int ID_I = 0;
    public static final int ID_I0 = 31;
    public static final int ID_I1 = 9;
    public static final int ID_I2 = 16;
    public static final int ID_I6 = 34;
    public static final int ID_J = 1;
    public static final int ID_J0 = 32;
    public static final int ID_J1 = 10;
    /**
     * ID_J2 is 19 while ID_I2 is 16, so the run that ID_A2 starts at 8 skips 17 and 18. A value in
     * such a run cannot be computed from its letter's position.
     */
    public static final int ID_J2 = 19;
    public static final int ID_J4 = 0;
    public static final int ID_J6 = 35;
    public static final int ID_K = 2;
    public static final int ID_K0 = 33;
    public static final int ID_K1 = 11;
    public static final int ID_K2 = 20;
    public static final int ID_K4 = 1;
    public static final int ID_K5 = 0;
    public static final int ID_K6 = 36;
    public static final int ID_L = 3;
    public static final int ID_L0 = 34;
    public static final int ID_L1 = 12;
    public static final int ID_L4 = 2;
    public static final int ID_L5 = 1;
    public static final int ID_L6 = 37;
    public static final int ID_M = 4;
    public static final int ID_M0 = 35;
    /**
     * ID_M1 is 15, right after ID_L1 at 12, so the run that ID_A1 starts at 1 skips 13 and 14.
     */
    public static final int ID_M1 = 15;
    public static final int ID_M2 = 0;
    public static final int ID_M4 = 3;
    public static final int ID_M5 = 2;
    public static final int ID_M6 = 38;
    public static final int ID_N = 5;
    public static final int ID_N0 = 36;
    public static final int ID_N1 = 16;
    public static final int ID_N2 = 1;
    public static final int ID_N4 = 4;
    public static final int ID_N5 = 3;
    public static final int ID_N6 = 39;
    public static final int ID_O = 6;
    /**
     * ID_O0 is 37 and ID_P0 is 39, so the run that ID_A0 starts at 23 has no 38. Each later letter
     * in that run sits one above what counting would give; for example, ID_R0 is 41, not 40.
     */
    public static final int ID_O0 = 37;
    public static final int ID_O2 = 2;
    public static final int ID_O4 = 5;
    public static final int ID_O5 = 4;
    public static final int ID_O6 = 40;
    public static final int ID_P = 7;
    public static final int ID_P0 = 39;
    public static final int ID_P1 = 0;
    public static final int ID_P4 = 6;
    public static final int ID_P5 = 5;
    public static final int ID_P6 = 41;
    public static final int ID_Q = 8;
    public static final int ID_Q0 = 40;
    public static final int ID_Q2 = 1;
    public static final int ID_Q4 = 7;
    public static final int ID_Q5 = 6;
    public static final int ID_Q6 = 42;
    public static final int ID_R = 9;
    public static final int ID_R0 = 41;
    public static final int ID_R1 = 0;
    public static final int ID_R2 = 2;
    public static final int ID_R4 = 8;
    public static final int ID_R5 = 7;
    public static final int ID_R6 = 43;
    public static final int ID_S = 10;
    public static final int ID_S1 = 1;
    public static final int ID_S2 = 3;
    public static final int ID_S4 = 9;
    public static final int ID_S5 = 8;
    public static final int ID_S6 = 44;
    public static final int ID_T = 11;
    /**
     * ID_T0 starts another run at 0 that ends at 6 with ID_Z0, and ID_d0 through ID_z0 start again
     * at 0 and reach 22. The names ending in 0 therefore hold overlapping ranges.
     */
    public static final int ID_T0 = 0;
    public static final int ID_T2 = 4;
    public static final int ID_T5 = 9;
    public static final int ID_T6 = 45;
    public static final int ID_U = 12;
    public static final int ID_U0 = 1;
    /**
     * ID_U2 is 6, right after ID_T2 at 4, so the run that ID_Q2 starts at 1 skips 5. ID_x2 is 5,
     * but it belongs to the separate run that ID_s2 starts at 0.
     */
    public static final int ID_U2 = 6;
    public static final int ID_U3 = 0;
    public static final int ID_U5 = 10;
    public static final int ID_U6 = 46;
    public static final int ID_V = 13;
    public static final int ID_V0 = 2;
    public static final int ID_V2 = 7;
    public static final int ID_V3 = 1;
    public static final int ID_V4 = 0;
    /**
     * ID_V5 is 12 and ID_W5 is 14, following ID_U5 at 10, so the run that ID_K5 starts at 0 skips
     * 11 and 13. ID_Y5 then drops back to 0.
     */
    public static final int ID_V5 = 12;
    public static final int ID_V6 = 47;
    public static final int ID_W = 14;
    public static final int ID_W0 = 3;
    public static final int ID_W1 = 0;
    public static final int ID_W2 = 8;
    public static final int ID_W3 = 2;
    public static final int ID_W4 = 2;
    public static final int ID_W5 = 14;
    public static final int ID_W6 = 48;
    public static final int ID_X = 15;
    public static final int ID_X0 = 4;
    public static final int ID_X1 = 1;
    public static final int ID_X2 = 9;
    public static final int ID_X3 = 3;
    public static final int ID_X4 = 3;
    public static final int ID_X6 = 49;
    public static final int ID_Y = 16;
    public static final int ID_Y0 = 5;
    public static final int ID_Y1 = 2;
    public static final int ID_Y3 = 4;
    public static final int ID_Y4 = 4;
    public static final int ID_Y5 = 0;
    public static final int ID_Y6 = 50;
    public static final int ID_Z = 17;
    public static final int ID_Z0 = 6;
    public static final int ID_Z2 = 0;
    public static final int ID_Z3 = 5;
    public static final int ID_Z4 = 5;
    public static final int ID_Z6 = 51;
    /**
     * ID_a3 is 1, right after ID_Z3 at 5. The run that ID_U3 starts at 0 ends at ID_Z3, and a new
     * run climbs from here to 9 at ID_i3.
     */
    public static final int ID_a3 = 1;
    public static final int ID_a4 = 6;
    public static final int ID_a5 = 6;
    public static final int ID_a6 = 0;
    public static final int ID_a7 = 52;
    public static final int ID_b3 = 2;
    public static final int ID_b4 = 7;
    public static final int ID_b5 = 7;
    public static final int ID_b6 = 1;
    public static final int ID_b7 = 53;
    public static final int ID_c1 = 0;
    public static final int ID_c3 = 3;
    public static final int ID_c4 = 8;
    public static final int ID_c5 = 8;
    public static final int ID_c6 = 2;
    public static final int ID_c7 = 54;
    /**
     * ID_d0 starts the run of names ending in 0 that climbs one per letter up to ID_z0 at 22.
     */
    public static final int ID_d0 = 0;
    public static final int ID_d1 = 1;
    public static final int ID_d3 = 4;
    public static final int ID_d4 = 9;
    public static final int ID_d5 = 9;
    public static final int ID_d6 = 3;
    /**
     * ID_d7 jumps to 57 after ID_c7 at 54, so the run that ID_a7 starts at 52 skips 55 and 56. The
     * run continues to 64 at ID_k7, which is the largest ID_ value in this class.
     */
    public static final int ID_d7 = 57;
    public static final int ID_e0 = 1;
    public static final int ID_e3 = 5;
    public static final int ID_e4 = 10;
    public static final int ID_e5 = 10;
    public static final int ID_e6 = 4;
    public static final int ID_e7 = 58;
    public static final int ID_f0 = 2;
    /**
     * ID_f1, ID_g1 and ID_h1 count 0 to 2, exactly as ID_W1, ID_X1 and ID_Y1 do, so the same three
     * values belong to two unrelated groups of names.
     */
    public static final int ID_f1 = 0;
    public static final int ID_f3 = 6;
    public static final int ID_f4 = 11;
    public static final int ID_f5 = 11;
    public static final int ID_f6 = 5;
    public static final int ID_f7 = 59;
    public static final int ID_g0 = 3;
    public static final int ID_g1 = 1;
    public static final int ID_g3 = 7;
    public static final int ID_g4 = 12;
    public static final int ID_g5 = 12;
    public static final int ID_g6 = 6;
    public static final int ID_g7 = 60;
    public static final int ID_h0 = 4;
    public static final int ID_h1 = 2;
    public static final int ID_h3 = 8;
    public static final int ID_h4 = 13;
    public static final int ID_h5 = 13;
    public static final int ID_h6 = 7;
    public static final int ID_h7 = 61;
    public static final int ID_i0 = 5;
    public static final int ID_i3 = 9;
    public static final int ID_i4 = 14;
    public static final int ID_i5 = 14;
    public static final int ID_i6 = 8;
    public static final int ID_i7 = 62;
    public static final int ID_j0 = 6;
    public static final int ID_j4 = 15;
    public static final int ID_j5 = 15;
    public static final int ID_j6 = 9;
    public static final int ID_j7 = 63;
    public static final int ID_k0 = 7;
    public static final int ID_k4 = 16;
    public static final int ID_k5 = 16;
    public static final int ID_k6 = 10;
    public static final int ID_k7 = 64;
    /**
     * ID_l through ID_s count 0 to 7, and ID_v, ID_w and ID_x later count 0 to 2; each is a
     * separate run.
     */
    public static final int ID_l = 0;
    public static final int ID_l0 = 8;
    public static final int ID_l3 = 0;
    public static final int ID_l4 = 17;
    public static final int ID_l5 = 17;
    public static final int ID_l6 = 11;
    public static final int ID_m = 1;
    public static final int ID_m0 = 9;
    public static final int ID_m3 = 1;
    public static final int ID_m4 = 18;
    public static final int ID_m5 = 18;
    public static final int ID_m6 = 12;
    /**
     * ID_m7 restarts at 0 after ID_k7 at 64, and ID_r7 restarts at 0 again after ID_o7 at 2. The
     * names ending in 7 therefore form three runs: 52 to 64 with a gap, 0 to 2, and 0 to 7 ending
     * at ID_y7.
     */
    public static final int ID_m7 = 0;
    public static final int ID_n = 2;
    public static final int ID_n0 = 10;
    public static final int ID_n4 = 19;
    public static final int ID_n5 = 19;
    public static final int ID_n6 = 13;
    public static final int ID_n7 = 1;
    public static final int ID_o = 3;
    public static final int ID_o0 = 11;
    public static final int ID_o4 = 20;
    public static final int ID_o5 = 20;
    public static final int ID_o6 = 14;
    public static final int ID_o7 = 2;
    public static final int ID_p = 4;
    public static final int ID_p0 = 12;
    public static final int ID_p3 = 0;
    /**
     * ID_p4 is 23, right after ID_o4 at 20. The run that ID_V4 starts at 0, which already skips 1
     * at ID_W4, therefore also skips 21 and 22.
     */
    public static final int ID_p4 = 23;
    public static final int ID_p5 = 21;
    public static final int ID_p6 = 15;
    public static final int ID_q = 5;
    public static final int ID_q0 = 13;
    public static final int ID_q2 = 0;
    public static final int ID_q3 = 1;
    public static final int ID_q4 = 24;
    public static final int ID_q6 = 16;
    public static final int ID_r = 6;
    public static final int ID_r0 = 14;
    public static final int ID_r6 = 17;
    public static final int ID_r7 = 0;
    public static final int ID_s = 7;
    public static final int ID_s0 = 15;
    public static final int ID_s2 = 0;
    public static final int ID_s3 = 0;
    /**
     * ID_s5 through ID_z5 count 0 to 7, even though ID_a5 through ID_p5 had already reached 21.
     */
    public static final int ID_s5 = 0;
    public static final int ID_s6 = 18;
    public static final int ID_s7 = 1;
    public static final int ID_t0 = 16;
    public static final int ID_t2 = 1;
    public static final int ID_t3 = 1;
    public static final int ID_t5 = 1;
    public static final int ID_t6 = 19;
    public static final int ID_t7 = 2;
    public static final int ID_u0 = 17;
    public static final int ID_u2 = 2;
    public static final int ID_u5 = 2;
    public static final int ID_u6 = 20;
    public static final int ID_u7 = 3;
    public static final int ID_v = 0;
    public static final int ID_v0 = 18;
    public static final int ID_v2 = 3;
    /**
     * ID_v3, ID_w3 and ID_x3 count 0 to 2, after ID_s3 and ID_t3 counted 0 and 1, and ID_z3 is
     * back at 0. These are three short runs within the names ending in 3.
     */
    public static final int ID_v3 = 0;
    public static final int ID_v5 = 3;
    public static final int ID_v6 = 21;
    public static final int ID_v7 = 4;
    public static final int ID_w = 1;
    public static final int ID_w0 = 19;
    public static final int ID_w1 = 0;
    public static final int ID_w2 = 4;
    public static final int ID_w3 = 1;
    public static final int ID_w5 = 4;
    public static final int ID_w6 = 22;
    public static final int ID_w7 = 5;
    public static final int ID_x = 2;
    public static final int ID_x0 = 20;
    public static final int ID_x1 = 1;
    public static final int ID_x2 = 5;
    public static final int ID_x3 = 2;
    public static final int ID_x4 = 0;
    public static final int ID_x5 = 5;
    public static final int ID_x6 = 23;
    public static final int ID_x7 = 6;
    public static final int ID_y0 = 21;
    public static final int ID_y2 = 6;
    public static final int ID_y5 = 6;
    public static final int ID_y6 = 24;
    public static final int ID_y7 = 7;
    public static final int ID_z0 = 22;
    /**
     * ID_z1 through ID_z6 are 0, 7, 0, 0, 7 and 25. The same letter carries unrelated values
     * depending on its digit, so neither the letter nor the digit alone predicts a value.
     */
    public static final int ID_z1 = 0;
    public static final int ID_z2 = 7;
    public static final int ID_z3 = 0;
    public static final int ID_z4 = 0;
    public static final int ID_z5 = 7;
    public static final int ID_z6 = 25;

    static {
        // The block runs once, at class initialization, and assigns fields in textual order. The
        // JVM makes other threads wait until it finishes, so no thread can read an ATTRS_ field
        // while it is still null. The first table, 29 values, is built in the local attrs before
        // being stored.
        int[] attrs = {2130968646, 2130968653, 2130968654, 2130968831, 2130968832, 2130968833, 2130968834, 2130968835,
                2130968836, 2130968874, 2130968900, 2130968901, 2130968934, 2130969030, 2130969037, 2130969043,
                2130969044, 2130969048, 2130969066, 2130969087, 2130969218, 2130969339, 2130969427, 2130969444,
                2130969445, 2130969549, 2130969553, 2130969673, 2130969685};
        // ATTRS_a receives the same array object that attrs refers to, not a copy. attrs goes out
        // of scope when the block ends, leaving this field as the only holder.
        ATTRS_a = attrs;
        // ATTRS_b, and ATTRS_c below, hold one value each and are read like any longer table. The
        // value 16842931 here is also the first element of ATTRS_r1 and ATTRS_k2.
        ATTRS_b = new int[]{16842931};
        ATTRS_c = new int[]{16843071};
        // ATTRS_d has length 0. A loop over it runs no iterations, while reading ATTRS_d[0] throws
        // ArrayIndexOutOfBoundsException. Because new always creates a fresh object, comparing it
        // with == against any other empty array gives false.
        ATTRS_d = new int[0];
        // ATTRS_e shares five of its six values with ATTRS_a; only 2130968791 is missing there.
        // Positions differ between the two: 2130968653 is at index 1 in both, but 2130969030 is at
        // index 3 here and at index 13 in ATTRS_a.
        ATTRS_e = new int[]{2130968646, 2130968653, 2130968791, 2130969030, 2130969553, 2130969685};
        ATTRS_f = new int[]{2130968959, 2130969072};
        // In ATTRS_g and every other mixed table, the values near 16.8 million come before those
        // near 2.13 billion, simply because of the ascending order. A new value must be placed by
        // its size, not appended to the end.
        ATTRS_g = new int[]{16842994, 2130968706, 2130968707, 2130969207, 2130969208, 2130969335, 2130969505, 2130969507};
        // ATTRS_h and ATTRS_C5 list the same six values in the same order, yet each new int[]
        // creates its own object. As a result, h == C5 is false, Arrays.equals(h, C5) is true, and
        // writing to an element of either leaves the other unchanged.
        ATTRS_h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // ATTRS_i ends with 16843161. That value is also the only element of ATTRS_D5 and the
        // first element of ATTRS_j, but each of these is held in a separate array.
        ATTRS_i = new int[]{16842960, 16843161};
        ATTRS_j = new int[]{16843161, 16843849, 16843850, 16843851};
        // 2130968934 appears here and also in ATTRS_a, ATTRS_F, ATTRS_u1, ATTRS_y1, ATTRS_r2,
        // ATTRS_R3, ATTRS_T3 and ATTRS_r5. Editing a value in one table leaves every other table
        // that holds it unchanged.
        ATTRS_k = new int[]{16842964, 16843919, 16844096, 2130968934, 2130968960, 2130969197, 2130969198, 2130969541};
        ATTRS_t = new int[]{2130969535, 2130969536, 2130969538, 2130969539};
        ATTRS_u = new int[]{2130969192, 2130969193, 2130969194};
        ATTRS_y = new int[]{16843033, 2130969526, 2130969671, 2130969672};
        ATTRS_z = new int[]{16843074, 2130969659, 2130969660, 2130969661};
        // ATTRS_A, ATTRS_B, ATTRS_c0, ATTRS_y3, ATTRS_l7 and ATTRS_q7 all begin with 16842804,
        // which is the smallest value in each of them. The ascending order requires that position.
        ATTRS_A = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        ATTRS_B = new int[]{16842804, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968916, 2130968917,
                2130968918, 2130968919, 2130968921, 2130968922, 2130968923, 2130968924, 2130968985, 2130969009,
                2130969018, 2130969113, 2130969200, 2130969601, 2130969635};
        // ATTRS_C is mostly consecutive values, but gaps such as 2130968591 to 2130968593 show it
        // is not a simple range. It therefore cannot be rebuilt from its first and last values.
        ATTRS_C = new int[]{16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
                2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
                2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
                2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
                2130968613, 2130968615, 2130968616, 2130968617, 2130968618, 2130968639, 2130968682, 2130968699,
                2130968700, 2130968701, 2130968702, 2130968703, 2130968708, 2130968709, 2130968732, 2130968741,
                2130968800, 2130968801, 2130968802, 2130968804, 2130968805, 2130968806, 2130968807, 2130968814,
                2130968815, 2130968821, 2130968846, 2130968891, 2130968896, 2130968897, 2130968906, 2130968911,
                2130968926, 2130968927, 2130968930, 2130968931, 2130968933, 2130969043, 2130969060, 2130969203,
                2130969204, 2130969205, 2130969206, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213,
                2130969214, 2130969215, 2130969216, 2130969217, 2130969376, 2130969377, 2130969378, 2130969426,
                2130969428, 2130969451, 2130969453, 2130969454, 2130969455, 2130969477, 2130969480, 2130969482,
                2130969483, 2130969518, 2130969519, 2130969566, 2130969612, 2130969614, 2130969615, 2130969616,
                2130969618, 2130969619, 2130969620, 2130969621, 2130969629, 2130969630, 2130969687, 2130969688,
                2130969689, 2130969690, 2130969723, 2130969757, 2130969758, 2130969759, 2130969760, 2130969761,
                2130969762, 2130969763, 2130969764, 2130969765, 2130969766};
        ATTRS_D = new int[]{2130968647, 2130968657, 2130968658, 2130968660, 2130968661, 2130968662, 2130969045, 2130969046,
                2130969256, 2130969354, 2130969721, 2130969722};
        ATTRS_E = new int[]{16843065, 2130969035, 2130969067, 2130969295, 2130969493, 2130969495, 2130969697, 2130969700,
                2130969702};
        ATTRS_F = new int[]{2130968655, 2130968934, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130969038,
                2130969338, 2130969369, 2130969371, 2130969372};
        // ATTRS_G has two entries. The first, 16843072, also appears in ATTRS_b0, ATTRS_m1,
        // ATTRS_n1, ATTRS_p1, ATTRS_p7 and ATTRS_q7.
        ATTRS_G = new int[]{16843072, 2130969082};
        // ATTRS_H holds 2130968655 at index 3, after its three smaller values. ATTRS_F holds the
        // same value at index 0, ATTRS_y1 at index 1 and ATTRS_q7 at index 7, so an index that is
        // valid for one table says nothing about another.
        ATTRS_H = new int[]{16843039, 16843040, 16843840, 2130968655, 2130968669, 2130968670, 2130968671, 2130968672,
                2130968673, 2130968675, 2130968676, 2130968677, 2130969025, 2130969369, 2130969371, 2130969372,
                2130969375, 2130969487, 2130969490};
        ATTRS_a0 = new int[]{2130968624};
        ATTRS_b0 = new int[]{16843071, 16843072, 2130968712, 2130968713, 2130968714, 2130968716, 2130968717, 2130968718,
                2130968837, 2130968838, 2130968840, 2130968841, 2130968843};
        ATTRS_c0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968735, 2130968736,
                2130968739, 2130968740, 2130968742, 2130968743, 2130968744, 2130968746, 2130968747, 2130968748,
                2130968749, 2130968750, 2130968751, 2130968752, 2130968757, 2130968758, 2130968759, 2130968761,
                2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968949,
                2130969036, 2130969049, 2130969054, 2130969466, 2130969487, 2130969490, 2130969500, 2130969631,
                2130969640};
        // ATTRS_S0 shares 2130969484 and 2130969510 with ATTRS_L2, but it has 2130968734 where
        // ATTRS_L2 has 2130968733. The two tables overlap in only two values.
        ATTRS_S0 = new int[]{2130968734, 2130968753, 2130968754, 2130968755, 2130969484, 2130969508, 2130969510};
        ATTRS_a1 = new int[]{2130969068, 2130969070, 2130969071};
        ATTRS_b1 = new int[]{2130968780, 2130968783};
        ATTRS_e1 = new int[]{2130968781, 2130969246, 2130969485};
        ATTRS_i1 = new int[]{2130968795, 2130968796, 2130968797, 2130968844, 2130968962, 2130968963, 2130968964, 2130968965,
                2130968966, 2130968967, 2130968968, 2130968969, 2130968972, 2130969020, 2130969260, 2130969472,
                2130969474, 2130969542, 2130969673, 2130969675, 2130969676, 2130969686};
        ATTRS_j1 = new int[]{2130969122, 2130969123};
        ATTRS_k1 = new int[]{16843173, 16843551, 2130968625};
        ATTRS_l1 = new int[]{16843015, 2130968704, 2130968710, 2130968711};
        // ATTRS_m1, ATTRS_n1, ATTRS_p1 and ATTRS_i2 share a long stretch starting at 2130969124,
        // but not identically. ATTRS_p1 lacks 2130969142 and 2130969165, and ATTRS_i2 lacks
        // 2130969158. A position counted in one of these arrays is therefore off by one or more in
        // another.
        ATTRS_m1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968628, 2130968630,
                2130968664, 2130968665, 2130968666, 2130968730, 2130968826, 2130968827, 2130968915, 2130968989,
                2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997,
                2130968998, 2130968999, 2130969000, 2130969001, 2130969003, 2130969004, 2130969005, 2130969006,
                2130969007, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130,
                2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138,
                2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146,
                2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154,
                2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162,
                2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969171,
                2130969172, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182,
                2130969185, 2130969196, 2130969329, 2130969330, 2130969384, 2130969419, 2130969424, 2130969446,
                2130969447, 2130969448, 2130969705, 2130969707, 2130969709, 2130969728};
        // ATTRS_n1 holds 16842965 through 16842969, which ATTRS_m1 lacks, and it lacks 16842960,
        // which ATTRS_m1 holds. The two tables differ at their start as well as in the middle.
        ATTRS_n1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968664, 2130968665, 2130968666,
                2130968730, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968823, 2130968826,
                2130968827, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995,
                2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969003, 2130969004,
                2130969005, 2130969006, 2130969007, 2130969115, 2130969124, 2130969125, 2130969126, 2130969127,
                2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135,
                2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143,
                2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151,
                2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
                2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167,
                2130969168, 2130969169, 2130969171, 2130969172, 2130969176, 2130969177, 2130969178, 2130969179,
                2130969180, 2130969181, 2130969182, 2130969185, 2130969190, 2130969196};
        ATTRS_o1 = new int[]{2130968829, 2130969423};
        ATTRS_p1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968576, 2130968628, 2130968630, 2130968664, 2130968665, 2130968666, 2130968730, 2130968826,
                2130968827, 2130968890, 2130968915, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993,
                2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001,
                2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969124, 2130969125, 2130969126,
                2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134,
                2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969143,
                2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151,
                2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
                2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969166, 2130969167, 2130969168,
                2130969169, 2130969171, 2130969172, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180,
                2130969181, 2130969182, 2130969185, 2130969196, 2130969329, 2130969330, 2130969384, 2130969419,
                2130969424, 2130969448, 2130969707, 2130969709};
        ATTRS_q1 = new int[]{2130969109, 2130969540};
        ATTRS_r1 = new int[]{16842931, 2130969119, 2130969120, 2130969121, 2130969170, 2130969183, 2130969184};
        ATTRS_s1 = new int[]{2130968637, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968875,
                2130968876, 2130968877, 2130969292};
        ATTRS_t1 = new int[]{2130968635, 2130968636, 2130968663, 2130968799, 2130968920, 2130969024, 2130969517, 2130969647};
        ATTRS_u1 = new int[]{2130968794, 2130968934, 2130968970, 2130969036, 2130969500, 2130969506};
        ATTRS_v1 = new int[]{2130968667, 2130968668};
        ATTRS_y1 = new int[]{16842766, 2130968655, 2130968656, 2130968681, 2130968934, 2130968949, 2130968978, 2130968979,
                2130969036, 2130969047, 2130969258, 2130969443, 2130969466, 2130969487, 2130969490, 2130969500,
                2130969717};
        ATTRS_O1 = new int[]{2130968667};
        ATTRS_Q1 = new int[]{2130969098, 2130969201};
        // ATTRS_T1 is the unbroken run 2130969010 to 2130969016, seven values. ATTRS_I4, by
        // contrast, skips 2130968853 between its two runs.
        ATTRS_T1 = new int[]{2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016};
        ATTRS_U1 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969008, 2130969017, 2130969018, 2130969019,
                2130969714};
        ATTRS_V1 = new int[]{16843017, 16843264, 2130969021};
        ATTRS_Z1 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        ATTRS_a2 = new int[]{16843173, 16844052};
        ATTRS_b2 = new int[]{2130968627, 2130968678, 2130968698, 2130968845, 2130968865, 2130969061, 2130969062, 2130969063,
                2130969064, 2130969366, 2130969468, 2130969469, 2130969470, 2130969730};
        ATTRS_c2 = new int[]{2130969369, 2130969371, 2130969372, 2130969375};
        // ATTRS_d2 holds 16843552 and 16843553, which ATTRS_e2 and ATTRS_g2 lack. It also holds
        // all twelve values of ATTRS_z7.
        ATTRS_d2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130968867, 2130969023, 2130969329, 2130969331, 2130969705, 2130969707,
                2130969709};
        // ATTRS_e2 and ATTRS_g2 have 21 values each and match through index 15. After that,
        // ATTRS_e2 holds 2130969732 to 2130969736 while ATTRS_g2 holds 2130969731 to 2130969735,
        // so index 16 differs between them.
        ATTRS_e2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968867, 2130969023, 2130969329, 2130969331, 2130969707, 2130969709, 2130969732,
                2130969733, 2130969734, 2130969735, 2130969736};
        ATTRS_f2 = new int[]{2130968867, 2130968915, 2130969023, 2130969107, 2130969331, 2130969384, 2130969386, 2130969387,
                2130969388, 2130969389, 2130969511, 2130969707};
        ATTRS_g2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968867, 2130969023, 2130969329, 2130969331, 2130969707, 2130969709, 2130969731,
                2130969732, 2130969733, 2130969734, 2130969735};
        ATTRS_h2 = new int[]{2130969023, 2130969331, 2130969332, 2130969333, 2130969356, 2130969358, 2130969359, 2130969711,
                2130969712, 2130969713, 2130969725, 2130969726, 2130969727};
        ATTRS_i2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130968664, 2130968665, 2130968666, 2130968730, 2130968826, 2130968827, 2130969124, 2130969125,
                2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133,
                2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141,
                2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149,
                2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157,
                2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166,
                2130969167, 2130969168, 2130969169, 2130969171, 2130969172, 2130969176, 2130969177, 2130969178,
                2130969179, 2130969180, 2130969181, 2130969182, 2130969185, 2130969196, 2130969257, 2130969262,
                2130969294, 2130969298};
        ATTRS_j2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968901, 2130968909, 2130969281, 2130969499};
        ATTRS_k2 = new int[]{16842931, 16842996, 16842997, 16843137};
        ATTRS_l2 = new int[]{2130969065, 2130969069};
        ATTRS_m2 = new int[]{16843436, 16843437};
        ATTRS_n2 = new int[]{2130968648, 2130968649, 2130968650, 2130968651};
        ATTRS_o2 = new int[]{2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226};
        // ATTRS_p2 holds only 16843296, which also sits at index 2 of ATTRS_H4.
        ATTRS_p2 = new int[]{16843296};
        ATTRS_r2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968655, 2130968656, 2130968853,
                2130968934, 2130969048, 2130969050, 2130969051, 2130969052, 2130969055, 2130969056, 2130969466,
                2130969487, 2130969490, 2130969543, 2130969544};
        ATTRS_L2 = new int[]{2130968733, 2130969484, 2130969510};
        ATTRS_P2 = new int[]{16843277, 2130968878, 2130968879, 2130968880, 2130968881, 2130969344, 2130969452, 2130969769,
                2130969770, 2130969771};
        // Each value must fit in an int. Even 2130969771 in ATTRS_P2 sits 16513876 below
        // Integer.MAX_VALUE, 2147483647, and any literal above that limit would not compile.
        ATTRS_Y2 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969080, 2130969091, 2130969092, 2130969099,
                2130969100, 2130969104};
        ATTRS_j3 = new int[]{16843237, 2130968715, 2130968735, 2130968737, 2130968738, 2130968739, 2130969466, 2130969487,
                2130969490, 2130969537, 2130969543, 2130969544};
        // ATTRS_k3 and ATTRS_o3 are built from identical literals but are two separate objects, so
        // editing one leaves the other unchanged. ATTRS_G5 holds only their last value,
        // 2130969718.
        ATTRS_k3 = new int[]{2130968710, 2130969718};
        ATTRS_n3 = new int[]{2130968902, 2130968907, 2130968908, 2130968910};
        ATTRS_o3 = new int[]{2130968710, 2130969718};
        ATTRS_r3 = new int[]{2130969487, 2130969490};
        // ATTRS_u3 and ATTRS_y3 differ only in their first value, 16843958 against 16842804, and
        // both end with 16844159 and 2130969200.
        ATTRS_u3 = new int[]{16843958, 16844159, 2130969200};
        ATTRS_y3 = new int[]{16842804, 16844159, 2130969200};
        ATTRS_C3 = new int[]{2130968782, 2130969108};
        ATTRS_D3 = new int[]{2130969338, 2130969550, 2130969674};
        // ATTRS_I3 contains five of the six values of ATTRS_H3. It has 16843233 where ATTRS_H3 has
        // 16843232.
        ATTRS_H3 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        ATTRS_I3 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968592, 2130968610, 2130968612, 2130968626, 2130968830,
                2130969055, 2130969056, 2130969355, 2130969494, 2130969692};
        ATTRS_J3 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969442, 2130969545};
        ATTRS_K3 = new int[]{2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305};
        ATTRS_L3 = new int[]{2130968628, 2130968630, 2130968915, 2130969328, 2130969330, 2130969384, 2130969446, 2130969447,
                2130969448, 2130969707};
        ATTRS_M3 = new int[]{2130969357, 2130969360};
        ATTRS_N3 = new int[]{2130968633, 2130968866, 2130969115, 2130969306, 2130969329, 2130969502};
        ATTRS_O3 = new int[]{2130968882, 2130969116};
        ATTRS_P3 = new int[]{2130969598, 2130969599, 2130969600};
        ATTRS_Q3 = new int[]{16843093, 16843097, 16843173, 2130969220, 2130969487};
        ATTRS_R3 = new int[]{2130968655, 2130968934, 2130969078, 2130969079, 2130969084, 2130969085, 2130969088, 2130969089,
                2130969090, 2130969102, 2130969103, 2130969104, 2130969112, 2130969282};
        ATTRS_S3 = new int[]{2130969029, 2130969286};
        ATTRS_T3 = new int[]{16842964, 16842973, 16843039, 2130968934, 2130969029, 2130969079, 2130969081, 2130969083,
                2130969084, 2130969085, 2130969086, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095,
                2130969096, 2130969097, 2130969101, 2130969104, 2130969282, 2130969487, 2130969490, 2130969546,
                2130969547};
        ATTRS_r4 = new int[]{2130968779, 2130969597};
        ATTRS_s4 = new int[]{2130968638, 2130968912, 2130968913, 2130968914, 2130969199, 2130969253, 2130969261, 2130969334,
                2130969343, 2130969362, 2130969467, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525,
                2130969693, 2130969694, 2130969695};
        ATTRS_t4 = new int[]{16843126, 16843465, 2130969365};
        ATTRS_u4 = new int[]{2130969534};
        ATTRS_v4 = new int[]{16842972, 16843551, 2130969158, 2130969329, 2130969728};
        ATTRS_w4 = new int[]{2130969246};
        ATTRS_y4 = new int[]{2130969296, 2130969720};
        ATTRS_B4 = new int[]{2130969368, 2130969374};
        ATTRS_C4 = new int[]{16842948, 16842987, 16842993, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984,
                2130969117, 2130969465, 2130969516, 2130969527};
        ATTRS_D4 = new int[]{2130969074};
        ATTRS_F4 = new int[]{2130968674};
        ATTRS_H4 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968784, 2130968822, 2130968883, 2130969026,
                2130969057, 2130969114, 2130969449, 2130969450, 2130969475, 2130969476, 2130969548, 2130969557,
                2130969729};
        ATTRS_I4 = new int[]{2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968854, 2130968855, 2130968856,
                2130968857, 2130968858};
        // ATTRS_T4 begins with 2130968837 through 2130968843 without gaps. ATTRS_b0 holds the same
        // stretch minus 2130968839 and 2130968842.
        ATTRS_T4 = new int[]{2130968837, 2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130968843, 2130969487,
                2130969490, 2130969543, 2130969544};
        ATTRS_U4 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969027, 2130969028, 2130969110, 2130969111,
                2130969648, 2130969649, 2130969650, 2130969651, 2130969652, 2130969656, 2130969657, 2130969658,
                2130969662, 2130969697, 2130969698, 2130969699, 2130969701};
        ATTRS_q5 = new int[]{2130969513, 2130969514, 2130969515};
        ATTRS_r5 = new int[]{16843039, 2130968611, 2130968631, 2130968652, 2130968655, 2130968656, 2130968934, 2130969254};
        ATTRS_A5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969427};
        ATTRS_B5 = new int[]{16842960, 2130968828};
        ATTRS_C5 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_D5 = new int[]{16843161};
        ATTRS_E5 = new int[]{2130968884};
        ATTRS_F5 = new int[]{16843044, 16843045, 16843074, 2130969504, 2130969520, 2130969562, 2130969563, 2130969567,
                2130969653, 2130969654, 2130969655, 2130969696, 2130969703, 2130969704};
        ATTRS_G5 = new int[]{2130969718};
        ATTRS_H5 = new int[]{16842754, 16842994, 16843087};
        // ATTRS_I5 covers 2130969570 to 2130969596 except 2130969593. It therefore holds 26
        // values, not the 27 that the full range would contain.
        ATTRS_I5 = new int[]{2130969570, 2130969571, 2130969572, 2130969573, 2130969574, 2130969575, 2130969576, 2130969577,
                2130969578, 2130969579, 2130969580, 2130969581, 2130969582, 2130969583, 2130969584, 2130969585,
                2130969586, 2130969587, 2130969588, 2130969589, 2130969590, 2130969591, 2130969592, 2130969594,
                2130969595, 2130969596};
        ATTRS_J5 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130969009, 2130969018, 2130969601, 2130969635};
        ATTRS_X5 = new int[]{2130969633};
        ATTRS_Z5 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968687, 2130968688, 2130968689, 2130968690,
                2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968859,
                2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968941, 2130968942, 2130968943,
                2130968944, 2130968945, 2130968946, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956,
                2130968957, 2130968958, 2130968961, 2130969031, 2130969032, 2130969033, 2130969034, 2130969039,
                2130969040, 2130969041, 2130969042, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383,
                2130969420, 2130969421, 2130969422, 2130969439, 2130969440, 2130969441, 2130969487, 2130969490,
                2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969554, 2130969555, 2130969556};
        ATTRS_l7 = new int[]{16842804, 2130968947, 2130968948};
        ATTRS_p7 = new int[]{16842927, 16843072, 2130968705, 2130968792, 2130968793, 2130968831, 2130968832, 2130968833,
                2130968834, 2130968835, 2130968836, 2130969218, 2130969219, 2130969255, 2130969282, 2130969336,
                2130969337, 2130969427, 2130969549, 2130969551, 2130969552, 2130969673, 2130969677, 2130969678,
                2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969684};
        ATTRS_q7 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968655};
        // Every value in ATTRS_z7 also appears in ATTRS_d2, but the two arrays differ in length,
        // 12 against 19, so their indices do not line up.
        ATTRS_z7 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130969705};
        ATTRS_A7 = new int[]{16842960, 2130968645, 2130968824, 2130968825, 2130968929, 2130969116, 2130969326, 2130969384,
                2130969528, 2130969706, 2130969708};
        ATTRS_B7 = new int[]{2130968828, 2130969461, 2130969462, 2130969463, 2130969464};
        ATTRS_C7 = new int[]{16842752, 16842970, 2130969370, 2130969373, 2130969645};
        ATTRS_D7 = new int[]{16842964, 2130968655, 2130968656};
        ATTRS_E7 = new int[]{16842948};
        // This is the last assignment, and class initialization finishes only after it. If
        // anything in the block threw, for example an OutOfMemoryError during allocation, the JVM
        // would mark the class as failed, and later accesses would throw NoClassDefFoundError.
        ATTRS_F7 = new int[]{16842960, 16842994, 16842995};
    }
}
