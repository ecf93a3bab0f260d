song 1
title Demo 16
tempo 186.0
length 16
resolution 4
pattern 0
track 0 0
step 0 0 0 36 120 1 0
step 0 0 4 36 120 1 0
step 0 0 8 36 120 1 0
step 0 0 12 36 120 1 0
track 1 0
step 1 0 2 72 80 1 0
step 1 0 6 72 80 1 0
step 1 0 10 72 80 1 0
step 1 0 14 72 80 1 0
track 2 0
track 3 0
track 4 0
step 4 0 0 55 99 2 0
step 4 0 3 53 112 2 0
step 4 0 5 53 114 1 0
step 4 0 7 51 83 2 0
step 4 0 8 50 85 1 0
step 4 0 9 58 113 1 0
step 4 0 11 48 119 1 0
step 4 0 12 58 80 2 0
step 4 0 13 53 84 2 0
step 4 0 14 55 90 1 0
step 4 0 15 53 81 1 0
track 5 0
step 5 0 0 43 100 4 0
step 5 0 8 39 100 4 0
track 6 0
track 7 0
