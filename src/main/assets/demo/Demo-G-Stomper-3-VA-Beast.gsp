song 1
title Demo 13
tempo 168.0
length 16
resolution 4
pattern 0
track 0 0
step 0 0 0 36 120 1 0
step 0 0 4 36 120 1 0
step 0 0 8 36 120 1 0
step 0 0 12 36 120 1 0
track 1 0
step 1 0 2 74 80 1 0
step 1 0 6 74 80 1 0
step 1 0 10 74 80 1 0
step 1 0 14 74 80 1 0
track 2 0
step 2 0 12 50 100 1 1
track 3 0
track 4 0
step 4 0 0 50 85 2 0
step 4 0 1 53 89 1 0
step 4 0 3 48 96 1 0
step 4 0 4 48 98 1 0
step 4 0 6 50 83 1 0
step 4 0 8 53 109 2 0
step 4 0 10 58 78 2 0
step 4 0 11 51 75 2 0
step 4 0 13 51 72 1 0
step 4 0 15 55 92 1 0
track 5 0
step 5 0 0 38 100 4 0
step 5 0 8 41 100 4 0
track 6 0
track 7 0
