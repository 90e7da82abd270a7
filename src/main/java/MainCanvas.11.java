import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import game.engine.event.GameListener;

public class MainCanvas extends Canvas implements Runnable, GameListener {
    public boolean active;
    private Image backImage;
    private int counter;
    private boolean[] flags;
    private int selection;
    private int[] spawnOffset;
    private int[] values;
    private int[] buffer;
    private int state;
    private boolean visible;
    private int mode;
    String[] texts;
    Image[] images;

    /**
     * Each countN row holds an emitter's x and y offset from baseX/baseY. Entry [2] is a sign that
     * picks the sweep direction, and entry [3] is a flag that runPattern sets.
     */
    private class AttackWave {

        /**
         * A wave that is not alive is left unchanged. The same amount is taken from indexI and
         * passed to addScore; indexI has no lower bound here.
         */
        private void tick(int i) {
            if (alive) {
                indexI -= i;
                dirty = true;
                addScore(i);
            }
        }

        /**
         * Fires the bullets of pattern ai[0] for frame i from every emitter listed in ai[1..].
         * A negative pattern only waits until frame -ai[0]. Returns true once the pattern is done.
         */
        private boolean runPattern(int ai[], int i) {
            // The cast keeps the low eight bits, so pattern numbers must lie in -128..127; 99
            // fits.
            byte type = (byte) ai[0];
            int j = 0;
            int m = 0;
            if (type < 0) {
                // For example, ai[0] = -20 returns false on frames before 20 and true on frame 20,
                // firing nothing.
                if (i == -type) {
                    return true;
                }
                return false;
            }
            // With only ai[0] present the loop never runs, so a non-negative pattern returns false
            // on every frame.
            for (int l = 1; l < ai.length; l++) {
                byte k = (byte) ai[l];
                // Only the upper bound of an emitter index is checked, so indices must be
                // non-negative. Emitters past the end of countN are skipped. If the last listed
                // emitter is out of range, a non-negative pattern never reports completion.
                if (k < countN.length) {
                    // Each in-range emitter is marked on every call, even on frames where it fires
                    // nothing. Rows of countN need at least four entries.
                    countN[k][3] = 1;
                    switch (type) {
                        case 0: {
                            if (i == 0) {
                                // Frame 0 fires five bullets in an arc: the outer ones start 5
                                // above the emitter and the centre one 1 above. Frame 10 fills the
                                // four gaps between them.
                                addBullet(2, baseX + countN[k][0], (baseY + countN[k][1]) - 5, -16, 30, 999);
                                addBullet(2, baseX + countN[k][0], (baseY + countN[k][1]) - 3, -8, 30, 999);
                                addBullet(2, baseX + countN[k][0], (baseY + countN[k][1]) - 1, 0, 30, 999);
                                addBullet(2, baseX + countN[k][0], (baseY + countN[k][1]) - 3, 8, 30, 999);
                                addBullet(2, baseX + countN[k][0], (baseY + countN[k][1]) - 5, 16, 30, 999);
                            } else if (i == 10) {
                                addBullet(2, baseX + countN[k][0], (baseY + countN[k][1]) - 4, -12, 30, 999);
                                addBullet(2, baseX + countN[k][0], (baseY + countN[k][1]) - 2, -4, 30, 999);
                                addBullet(2, baseX + countN[k][0], (baseY + countN[k][1]) - 2, 4, 30, 999);
                                addBullet(2, baseX + countN[k][0], (baseY + countN[k][1]) - 4, 12, 30, 999);
                                // Completion is reported only while the last listed emitter is
                                // handled. Every earlier emitter has therefore already fired its
                                // final volley on this frame.
                                if (l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 1: {
                            if (i == 0) {
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -8, 15, 999);
                                addBullet(0, baseX + countN[k][0], baseY + countN[k][1], 0, 18, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 8, 15, 999);
                            } else if (i == 15) {
                                addBullet(0, baseX + countN[k][0], baseY + countN[k][1], -30, 20, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 0, 23, 999);
                                addBullet(0, baseX + countN[k][0], baseY + countN[k][1], 30, 20, 999);
                                if (l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 2: {
                            if (i >= 0 && i <= 5) {
                                int j1 = i - 0;
                                // The sign of countN[k][2] picks the sweep. Negative runs x
                                // velocity from 40 down to 5, and positive from -40 up to -5. Zero
                                // fires a mirrored pair spreading from 7 to 42 on each side. In
                                // all three, y rises from 30 to 45 over frames 0..5.
                                if (countN[k][2] < 0) {
                                    addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 40 - 7 * j1, 30 + 3 * j1, 999);
                                } else if (countN[k][2] > 0) {
                                    addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -40 + 7 * j1, 30 + 3 * j1, 999);
                                } else {
                                    addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 7 + 7 * j1, 30 + 3 * j1, 999);
                                    addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -7 + -7 * j1, 30 + 3 * j1, 999);
                                }
                                if (i == 5 && l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 3: {
                            if (i % 5 == 0) {
                                // One bullet goes out every five frames, walking the tables; the
                                // positive and zero branches walk them backwards. The zero branch
                                // runs ten steps ahead, since (i + 50) / 5 = i / 5 + 10.
                                int k1 = (i / 5) % cosTable.length;
                                if (countN[k][2] < 0) {
                                    addBullet(2, baseX + countN[k][0], baseY + countN[k][1], cosTable[k1] * 5, sinTable[k1] * 5, 999);
                                } else if (countN[k][2] > 0) {
                                    addBullet(2, baseX + countN[k][0], baseY + countN[k][1], cosTable[(cosTable.length - 1) - k1] * 5, sinTable[(sinTable.length - 1) - k1] * 5, 999);
                                } else {
                                    k1 = ((i + 50) / 5) % cosTable.length;
                                    addBullet(2, baseX + countN[k][0], baseY + countN[k][1], cosTable[(cosTable.length - 1) - k1] * 5, sinTable[(sinTable.length - 1) - k1] * 5, 999);
                                }
                                // The first frame meeting this is 5 * cosTable.length. k1 has
                                // wrapped to 0 there, so one extra bullet at the starting angle
                                // goes out with the completion.
                                if (i / 5 >= cosTable.length && l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 4: {
                            if (i % 10 == 0) {
                                // Java's remainder keeps the sign of the dividend, so the x jitter
                                // is -2..2. Frames 0, 10, ..., 50 give six volleys.
                                addBullet(2, baseX + countN[k][0] + random.nextInt() % 3, baseY + countN[k][1], 0, 30, 999);
                                if (i == 50 && l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 5: {
                            if (i == 0) {
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 0, 30, 999);
                                // The side bullets start 10 to each side; frame 10 adds a pair at
                                // 5 to each side.
                                addBullet(2, (baseX + countN[k][0]) - 10, baseY + countN[k][1], -10, 30, 999);
                                addBullet(2, baseX + countN[k][0] + 10, baseY + countN[k][1], 10, 30, 999);
                            } else if (i == 10) {
                                addBullet(2, (baseX + countN[k][0]) - 5, baseY + countN[k][1], -10, 30, 999);
                                addBullet(2, baseX + countN[k][0] + 5, baseY + countN[k][1], 10, 30, 999);
                                if (l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 6: {
                            if (i >= 0 && i <= 16) {
                                // Frames 0..16 read entries 16..32, so both tables need at least
                                // 33 entries; the second call mirrors x.
                                addBullet(0, baseX + countN[k][0], baseY + countN[k][1], cosTable[i + 16] * 2, sinTable[i + 16] * 2, 999);
                                addBullet(0, baseX + countN[k][0], baseY + countN[k][1], -cosTable[i + 16] * 2, sinTable[i + 16] * 2, 999);
                                if (i == 16 && l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 7: {
                            if (i % 6 == 0 && i <= 30) {
                                // Each volley has six bullets from entries 18, 20, ..., 28, at
                                // frames 0, 6, ..., 30.
                                for (int l1 = 2; l1 <= 12; l1 += 2) {
                                    addBullet(0, baseX + countN[k][0], baseY + countN[k][1], cosTable[l1 + 16] * 2, sinTable[l1 + 16] * 2, 999);
                                }

                                if (i == 30 && l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 8: {
                            // sinTable is read with the same index, so it must be at least as long
                            // as cosTable.
                            if (i >= 0 && i < cosTable.length) {
                                addBullet(0, baseX + countN[k][0], baseY + countN[k][1], cosTable[i] * 4, sinTable[i] * 4, 999);
                                addBullet(0, baseX + countN[k][0], baseY + countN[k][1], -cosTable[i] * 4, sinTable[i] * 4, 999);
                                if (i == cosTable.length - 1 && l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 9: {
                            if (i >= 0 && i < 40) {
                                // The nine frame residues pick among five fixed three-bullet fans,
                                // so the spread swings from side to side and repeats every nine
                                // frames.
                                switch (i % 9) {
                                    case 6:
                                        addBullet(0, baseX + countN[k][0], baseY + countN[k][1], 60, 35, 999);
                                        addBullet(0, baseX + countN[k][0], baseY + countN[k][1], 40, 40, 999);
                                        addBullet(0, baseX + countN[k][0], baseY + countN[k][1], 20, 45, 999);
                                        break;

                                    case 5:
                                    case 7:
                                        addBullet(0, baseX + countN[k][0], baseY + countN[k][1], 40, 40, 999);
                                        addBullet(0, baseX + countN[k][0], baseY + countN[k][1], 20, 45, 999);
                                        addBullet(0, baseX + countN[k][0], baseY + countN[k][1], 0, 50, 999);
                                        break;

                                    case 1:
                                    case 3:
                                        addBullet(0, baseX + countN[k][0], baseY + countN[k][1], -40, 40, 999);
                                        addBullet(0, baseX + countN[k][0], baseY + countN[k][1], -20, 45, 999);
                                        addBullet(0, baseX + countN[k][0], baseY + countN[k][1], 0, 50, 999);
                                        break;

                                    case 4:
                                    case 8:
                                    case 0:
                                        addBullet(0, baseX + countN[k][0], baseY + countN[k][1], -20, 45, 999);
                                        addBullet(0, baseX + countN[k][0], baseY + countN[k][1], 0, 50, 999);
                                        addBullet(0, baseX + countN[k][0], baseY + countN[k][1], 20, 45, 999);
                                        break;

                                    case 2:
                                        addBullet(0, baseX + countN[k][0], baseY + countN[k][1], -60, 35, 999);
                                        addBullet(0, baseX + countN[k][0], baseY + countN[k][1], -40, 40, 999);
                                        addBullet(0, baseX + countN[k][0], baseY + countN[k][1], -20, 45, 999);
                                        break;
                                }

                                if (i == 39 && l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 10: {
                            // Volleys go out at frames 0, 20, 40 and 60. Each has nine bullets
                            // from entries 16, 18, ..., 32 with x negated.
                            if (i % 20 == 0 && i <= 60) {
                                for (int i2 = 0; i2 < 9; i2++) {
                                    addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -cosTable[i2 * 2 + 16] * 3, sinTable[i2 * 2 + 16] * 3, 999);
                                }

                                if (i == 60 && l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 11: {
                            // Three six-frame bursts of eight bullets fire at frames 0..5, 10..15
                            // and 20..25. The middle burst swaps the signs of the sweeping terms
                            // and turns the other way.
                            if (i >= 0 && i < 6) {
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 7 * i, -40, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -7 * i, 40, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 40, 7 * i, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -40, -7 * i, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 40 + 5 * i, -40 + 5 * i, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 40 - 5 * i, 40 + 5 * i, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -40 + 5 * i, -40 - 5 * i, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -40 - 5 * i, 40 - 5 * i, 999);
                            } else if (i >= 10 && i < 16) {
                                int step = i - 10;
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -7 * step, -40, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 7 * step, 40, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -40, 7 * step, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 40, -7 * step, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -40 - 5 * step, -40 + 5 * step, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -40 + 5 * step, 40 + 5 * step, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 40 - 5 * step, -40 - 5 * step, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 40 + 5 * step, 40 - 5 * step, 999);
                            } else if (i >= 20 && i < 26) {
                                int step = i - 20;
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 7 * step, -40, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -7 * step, 40, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 40, 7 * step, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -40, -7 * step, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 40 + 5 * step, -40 + 5 * step, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 40 - 5 * step, 40 + 5 * step, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -40 + 5 * step, -40 - 5 * step, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -40 - 5 * step, 40 - 5 * step, 999);
                            } else if (i >= 30 && currentStage.progress < 36) {
                                int step = i - 30;
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -7 * step, -40, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 7 * step, 40, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -40, 7 * step, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 40, -7 * step, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -40 - 5 * step, -40 + 5 * step, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -40 + 5 * step, 40 + 5 * step, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 40 - 5 * step, -40 - 5 * step, 999);
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], 40 + 5 * step, 40 - 5 * step, 999);
                                if (i == 35 && l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 12: {
                            if (i >= 0 && i <= 7) {
                                // Entries 16, 18, ..., 30 are fired with x negated. The second
                                // sweep, at frames 10..17, reuses them unmirrored, leaving frames
                                // 8 and 9 silent.
                                int idx = i * 2 + 16;
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], -cosTable[idx] * 3, sinTable[idx] * 3, 999);
                            } else if (i >= 10 && i <= 17) {
                                int j2 = (i - 10) * 2 + 16;
                                addBullet(2, baseX + countN[k][0], baseY + countN[k][1], cosTable[j2] * 3, sinTable[j2] * 3, 999);
                                if (i == 17 && l == ai.length - 1) {
                                    return true;
                                }
                            }

                            break;
                        }
                        case 13: {
                            if (i >= 0 && i < 30) {
                                if (i % 2 == 0) {
                                    // Math.abs runs after the remainder, so its argument lies in
                                    // -15..15 and the index stays in 16..31. Even frames 0..28
                                    // each fire three bullets, 45 in all.
                                    byte byte0 = (byte) ((Math.abs(random.nextInt() % 16)) + 16);
                                    addBullet(0, baseX + countN[k][0], baseY + countN[k][1], cosTable[byte0] * 3, sinTable[byte0] * 3, 999);
                                    byte0 = (byte) ((Math.abs(random.nextInt() % 16)) + 16);
                                    addBullet(0, baseX + countN[k][0], baseY + countN[k][1], cosTable[byte0] * 3, sinTable[byte0] * 3, 999);
                                    byte0 = (byte) ((Math.abs(random.nextInt() % 16)) + 16);
                                    addBullet(0, baseX + countN[k][0], baseY + countN[k][1], cosTable[byte0] * 3, sinTable[byte0] * 3, 999);
                                }
                                if (i == 29 && l == ai.length - 1) {
                                    return true;
                                }
                            }

                            break;
                        }
                        case 14: {
                            if (i == 0) {
                                // The aim is taken from the wave's base point, not the emitter's
                                // offset. The result is kept in the outer spawnOffset field.
                                spawnOffset = stepVector(baseX, baseY, playerX, playerY, 10);
                                addBullet(3, baseX + countN[k][0], baseY + countN[k][1], spawnOffset[0], spawnOffset[1], 999);
                            } else if (i == 10) {
                                // Frames 10..40 fire fixed directions whatever the player's
                                // position.
                                addBullet(3, baseX + countN[k][0], baseY + countN[k][1], -8, 30, 999);
                            } else if (i == 20) {
                                addBullet(3, baseX + countN[k][0], baseY + countN[k][1], 8, -30, 999);
                            } else if (i == 30) {
                                addBullet(3, baseX + countN[k][0], baseY + countN[k][1], 8, 30, 999);
                            } else if (i == 40) {
                                addBullet(3, baseX + countN[k][0], baseY + countN[k][1], -8, -30, 999);
                                if (l == ai.length - 1) {
                                    return true;
                                }
                            }
                            break;
                        }
                        case 99: {
                            // Any other stage or emitter ends the pattern at once, before later
                            // emitters in the list are handled.
                            if (stage == 2 && k == 7) {
                                if (i == 0) {
                                    // Frame 0 reads offsets[0], which is zero only if an earlier
                                    // run reached the reset at frame 35.
                                    addBullet(4, baseX, baseY + countN[k][1] + 84 + offsets[0], 0, 30, 999);
                                }
                                // Frames 16..35 add 3 to offsets[0] twenty times, reaching 60,
                                // which fits in a byte. wobbles[0] climbs by 30 over frames 16..25
                                // and falls back by 30 over 26..35.
                                if (i >= 16) {
                                    offsets[0] += 3;
                                    if (i < 26) {
                                        wobbles[0] += 3;
                                    } else if (i < 36) {
                                        wobbles[0] -= 3;
                                    }
                                }
                                if (i == 35 && l == ai.length - 1) {
                                    // The reset happens only on the completing pass over the last
                                    // emitter.
                                    wobbles[0] = offsets[0] = 0;
                                    return true;
                                }
                                break;
                            }
                            return true;
                        }
                        // Unknown pattern numbers fire nothing and never report completion.
                        default:
                            break;
                    }
                }
            }
            return false;
        }

        int baseX;
        int baseY;
        int countN[][];
        byte offsets[];
        byte wobbles[];
        byte stage;
        boolean dirty;
        boolean alive;
        int indexI;
        int phase;
        byte mode;
    }

}
